/* Stand-in for the OPPO game SDK's PayInfo: an OPPO order; the stand-in reads its number, amount and callback URL. */
package com.nearme.game.sdk.common.model.biz;

public class PayInfo {
    public final String order;
    public final int amount;
    public String callbackUrl;

    public PayInfo(String order, String attach, int amount) {
        this.order = order;
        this.amount = amount;
    }

    public void setProductName(String productName) {
    }

    public void setProductDesc(String productDesc) {
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }
}
