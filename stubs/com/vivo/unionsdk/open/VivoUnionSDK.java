/*
 * Stand-in for the vivo union SDK's VivoUnionSDK. Login answers the registered account callback with the
 * device's vivo account: an openId computed from the device and the app id, and a token computed from
 * both. Exit is confirmed. Pay answers cancelled ("-1") unless a test calls setPaidForTest(true).
 */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

public class VivoUnionSDK {
    private static String appId;
    private static VivoAccountCallback accountCallback;
    private static boolean paidForTest;

    /** Tests only: makes the next pays succeed (true) or be cancelled (false, the default). */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public static void initSdk(Context context, String id, boolean debug) {
        appId = id;
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void login(Activity activity) {
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID) + Build.FINGERPRINT;
        String openId = UUID.nameUUIDFromBytes((device + appId).getBytes()).toString().replace("-", "");
        if (accountCallback != null) {
            accountCallback.onVivoAccountLogin("vivo_" + openId.substring(0, 8), openId, UUID.nameUUIDFromBytes((openId + appId).getBytes()).toString());
        }
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
    }

    public static void exit(Activity activity, VivoExitCallback callback) {
        callback.onExitConfirm();
    }

    public static void pay(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        callback.onVivoPayResult(payInfo.transNo, paidForTest, paidForTest ? "0" : "-1");
    }
}
