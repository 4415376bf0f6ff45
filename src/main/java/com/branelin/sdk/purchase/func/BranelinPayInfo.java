package com.branelin.sdk.purchase.func;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 交给支付渠道的一笔订单
 */
public class BranelinPayInfo implements Parcelable {
    private final String itemId;
    private final String sdkOrderId;
    private final String userId;
    private final String price;
    private final String currency;
    private final String extraInfo;

    /**
     * @param itemId     渠道商品ID
     * @param sdkOrderId SDK订单ID（服务器的 game_order_id）
     * @param userId     支付方式的 payload（payment_method_payload）
     * @param price      价格（分）
     * @param currency   币种
     * @param extraInfo  地区
     */
    public BranelinPayInfo(String itemId, String sdkOrderId, String userId, String price, String currency, String extraInfo) {
        this.itemId = itemId;
        this.sdkOrderId = sdkOrderId;
        this.userId = userId;
        this.price = price;
        this.currency = currency;
        this.extraInfo = extraInfo;
    }

    public String getItemId() {
        return itemId;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public String getUserId() {
        return userId;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemId);
        dest.writeString(sdkOrderId);
        dest.writeString(userId);
        dest.writeString(price);
        dest.writeString(currency);
        dest.writeString(extraInfo);
    }

    public static final Creator<BranelinPayInfo> CREATOR = new Creator<BranelinPayInfo>() {
        @Override
        public BranelinPayInfo createFromParcel(Parcel in) {
            return new BranelinPayInfo(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public BranelinPayInfo[] newArray(int size) {
            return new BranelinPayInfo[size];
        }
    };
}
