package com.branelin.sdk.purchase;

import com.base.IPublic;

import org.json.JSONObject;

/**
 * 服务器为一笔订单提供的支付方式
 */
public class BranelinSDKPaymentMethods implements IPublic {
    private String type;
    private String storeItemId;
    private String payload;
    private long price;
    private String currency;

    public BranelinSDKPaymentMethods(JSONObject method) {
        this.type = method.optString("type");
        this.storeItemId = method.optString("store_item_id");
        this.payload = method.optString("payload");
        this.price = method.optLong("price");
        this.currency = method.optString("currency");
    }

    /**
     * @return GOOGLE_PLAY_STORE, ALI_PAY, WECHAT_PAY, OPPO_PAY, VIVO_PAY, WEB_WECHAT_PAY 或 WEB_ALI_PAY
     */
    public String getType() {
        return type;
    }

    public String getStoreItemId() {
        return storeItemId;
    }

    public String getPayload() {
        return payload;
    }

    /**
     * @return 价格（分）
     */
    public long getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }
}
