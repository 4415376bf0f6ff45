package com.branelin.sdk.purchase;

import com.base.IPublic;

import org.json.JSONObject;

/**
 * 已购消耗型商品
 */
public class BranelinSDKPurchasedItem implements IPublic {
    private String sdkOrderID;
    private String itemID;
    private long purchaseDate;
    private long consumeDate;
    private int consumeState;

    public BranelinSDKPurchasedItem(JSONObject item) {
        this.sdkOrderID = item.optString("game_order_id");
        this.itemID = item.optString("item_id");
        this.purchaseDate = item.optLong("purchase_time");
        this.consumeDate = item.optLong("consume_time");
        this.consumeState = item.optInt("consume_state");
    }

    public String getSdkOrderID() {
        return sdkOrderID;
    }

    public String getItemID() {
        return itemID;
    }

    /**
     * @return 购买时间（毫秒）
     */
    public long getPurchaseDate() {
        return purchaseDate;
    }

    /**
     * @return 消耗时间（毫秒）
     */
    public long getConsumeDate() {
        return consumeDate;
    }

    /**
     * @return 0 未消耗，1 已消耗
     */
    public int getConsumeState() {
        return consumeState;
    }
}
