/*
 * Stand-in for WeChat OpenSDK's IWXAPI, with WeChat's part played here. sendReq refuses a pay request
 * missing a field; otherwise "WeChat" answers as it does, by starting the app's
 * <package>.wxapi.WXPayEntryActivity with the pay response in the intent, which handleIntent reads back.
 * The answer is cancelled (-2) unless a test calls setPaidForTest(true); then done (0) for the prepay id.
 */
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class IWXAPI {
    private static boolean paidForTest;
    private final Context context;

    /** Tests only: makes the next pays succeed (true) or be cancelled (false, the default). */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    IWXAPI(Context context) {
        this.context = context;
    }

    public boolean registerApp(String appId) {
        return !TextUtils.isEmpty(appId);
    }

    public boolean sendReq(BaseReq req) {
        PayReq pay = (PayReq) req;
        for (String field : new String[]{pay.appId, pay.partnerId, pay.prepayId, pay.nonceStr, pay.timeStamp, pay.packageValue, pay.sign}) {
            if (TextUtils.isEmpty(field)) {
                return false;
            }
        }
        Intent answer = new Intent().setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity")
                .putExtra("_wxapi_command_type", 5)
                .putExtra("_wxapi_baseresp_errcode", paidForTest ? 0 : -2)
                .putExtra("_wxapi_payresp_prepayid", pay.prepayId);
        if (!(context instanceof Activity)) {
            answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(answer);
        return true;
    }

    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || intent.getIntExtra("_wxapi_command_type", 0) != 5) {
            return false;
        }
        PayResp resp = new PayResp();
        resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", -1);
        resp.prepayId = intent.getStringExtra("_wxapi_payresp_prepayid");
        handler.onResp(resp);
        return true;
    }
}
