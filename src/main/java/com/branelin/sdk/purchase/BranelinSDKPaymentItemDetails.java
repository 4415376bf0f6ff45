package com.branelin.sdk.purchase;

import com.base.IPublic;

import org.json.JSONObject;

/**
 * 商品详情（服务器商品列表中的一项）
 */
public class BranelinSDKPaymentItemDetails implements IPublic {
    private String itemID;
    private String displayName;
    private long price;
    private String currency;
    private String formattedPrice;
    private String type;

    public BranelinSDKPaymentItemDetails(JSONObject item) {
        this.itemID = item.optString("id");
        this.displayName = item.optString("display_name");
        this.price = item.optLong("price");
        this.currency = item.optString("currency");
        this.formattedPrice = item.optString("formatted_price");
        this.type = item.optString("type");
    }

    public String getItemID() {
        return itemID;
    }

    public String getDisplayName() {
        return displayName;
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

    public String getFormattedPrice() {
        return formattedPrice;
    }

    /**
     * @return "1" 消耗型，"2" 订阅
     */
    public String getType() {
        return type;
    }
}
