package com.branelin.sdk.purchase;

/**
 * 支付金额信息：价格（分）、币种、地区
 */
public class PaymentInfoBase {
    protected String price;
    protected String currency;
    protected String region;

    public PaymentInfoBase(String price, String currency, String region) {
        this.price = price;
        this.currency = currency;
        this.region = region;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
