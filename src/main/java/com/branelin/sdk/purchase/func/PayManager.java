package com.branelin.sdk.purchase.func;

import android.content.Context;

import com.branelin.core.info.BranelinSDKError;

/**
 * 支付渠道入口：各渠道为单例，init 在登录后处理渠道遗留的票据，pay 发起一次支付
 */
public abstract class PayManager {

    public abstract void init(Context context, PayCallback callback);

    /**
     * @param consumable 商品是否为消耗型（否则为订阅）
     */
    public abstract void pay(Context context, BranelinPayInfo payInfo, boolean consumable, PayCallback callback);

    /**
     * 渠道向 PurchaseManager 报告的状态码（104 验票成功、106 处理中、107 H5页面已加载）与错误码（100-108）
     */
    public interface PayCallback {
        void onPayStatus(int status);

        void onPayError(int status, BranelinSDKError error);
    }
}
