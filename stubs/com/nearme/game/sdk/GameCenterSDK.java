/*
 * Stand-in for the OPPO game SDK's GameCenterSDK. Login answers the device's OPPO account: an ssoid
 * computed from the device and a token computed from the ssoid and the app secret. Role reports and
 * exit call back success. Pay answers cancelled (1004) unless a test calls setPaidForTest(true); then OPPO's server
 * first notifies the order's callback URL ({partnerOrder, price}), as it does for a paid order.
 */
package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GameCenterSDK {
    private static final GameCenterSDK INSTANCE = new GameCenterSDK();
    private static String appSecret;
    private static boolean paidForTest;
    private String ssoid;

    /** Tests only: makes the next pays succeed (true) or be cancelled (false, the default). */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public static void init(String secret, Context context) {
        appSecret = secret;
    }

    public static GameCenterSDK getInstance() {
        return INSTANCE;
    }

    public void doLogin(Context context, ApiCallback callback) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + Build.FINGERPRINT;
        ssoid = String.valueOf(UUID.nameUUIDFromBytes(device.getBytes()).getMostSignificantBits() & Long.MAX_VALUE);
        callback.onSuccess("login success");
    }

    public void doGetTokenAndSsoid(ApiCallback callback) {
        String token = UUID.nameUUIDFromBytes((ssoid + appSecret).getBytes()).toString();
        callback.onSuccess("{\"token\":\"" + token + "\",\"ssoid\":\"" + ssoid + "\"}");
    }

    public void doReportUserGameInfoData(ReportUserGameInfoParam param, ApiCallback callback) {
        callback.onSuccess("success");
    }

    public void onExit(Activity activity, GameExitCallback callback) {
        callback.exitGame();
    }

    public void doPay(Context context, PayInfo payInfo, ApiCallback callback) {
        if (paidForTest) {
            notifyPaid(payInfo);
            callback.onSuccess("paid order " + payInfo.order + ", " + payInfo.amount + " fen");
        } else {
            callback.onFailure("pay cancelled", 1004);
        }
    }

    private static void notifyPaid(PayInfo payInfo) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(payInfo.callbackUrl).openConnection();
            connection.setDoOutput(true);
            connection.getOutputStream().write(new JSONObject().put("partnerOrder", payInfo.order).put("price", payInfo.amount)
                    .toString().getBytes(StandardCharsets.UTF_8));
            connection.getResponseCode();
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
