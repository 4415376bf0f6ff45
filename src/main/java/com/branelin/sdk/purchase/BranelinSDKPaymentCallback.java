package com.branelin.sdk.purchase;

import com.base.IPublic;
import com.branelin.core.info.BranelinSDKError;

/**
 * 支付结果回调；支付成功的商品由未消耗商品/订阅更新监听送达
 */
public interface BranelinSDKPaymentCallback extends IPublic {
    void paymentProcessing(BranelinSDKPaymentInfo paymentInfo);

    void paymentFailed(BranelinSDKPaymentInfo paymentInfo, BranelinSDKError error);
}
