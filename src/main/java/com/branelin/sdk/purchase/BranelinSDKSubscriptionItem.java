package com.branelin.sdk.purchase;

import com.base.IPublic;

import org.json.JSONObject;

/**
 * 已购订阅
 */
public class BranelinSDKSubscriptionItem implements IPublic {
    private String sdkOrderID;
    private String itemID;
    private long validTime;
    private long invalidTime;
    private int state;

    public BranelinSDKSubscriptionItem(JSONObject item) {
        this.sdkOrderID = item.optString("game_order_id");
        this.itemID = item.optString("item_id");
        this.validTime = item.optLong("valid_time");
        this.invalidTime = item.optLong("invalid_time");
        this.state = item.optInt("state");
    }

    public String getSdkOrderID() {
        return sdkOrderID;
    }

    public String getItemID() {
        return itemID;
    }

    /**
     * @return 生效时间（毫秒）
     */
    public long getValidTime() {
        return validTime;
    }

    /**
     * @return 失效时间（毫秒）
     */
    public long getInvalidTime() {
        return invalidTime;
    }

    /**
     * @return -2 退款，-1 终止，0 初始，1 有效，2 宽限期，3 撤销，4 取消
     */
    public int getState() {
        return state;
    }
}
