package com.branelin.sdk.purchase.oppo;

import com.branelin.sdk.purchase.BranelinSDKPaymentParams;

import org.json.JSONObject;

/**
 * OPPO支付参数：payment_id 为OPPO订单号，callback_url 为OPPO支付结果通知地址
 */
public class OppoPaymentParams extends BranelinSDKPaymentParams {
    private String callbackUrl;

    public OppoPaymentParams(JSONObject root) {
        super(root);
        this.callbackUrl = root.optJSONObject("params").optString("callback_url");
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }
}
