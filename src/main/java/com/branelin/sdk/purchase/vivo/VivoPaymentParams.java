package com.branelin.sdk.purchase.vivo;

import com.branelin.sdk.purchase.BranelinSDKPaymentParams;

import org.json.JSONObject;

/**
 * VIVO支付参数：trans_no 为VIVO订单号，access_key 为VIVO支付签名
 */
public class VivoPaymentParams extends BranelinSDKPaymentParams {
    private String transNo;
    private String accessKey;
    private String productDes;

    public VivoPaymentParams(JSONObject root) {
        super(root);
        JSONObject params = root.optJSONObject("params");
        this.transNo = params.optString("trans_no");
        this.accessKey = params.optString("access_key");
        this.productDes = params.optString("product_des");
    }

    public String getTransNo() {
        return transNo;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getProductDes() {
        return productDes;
    }
}
