/*
 * Exposes the purchase API to SDK users as one shared object. Each of its methods forwards its
 * arguments unchanged to the PurchaseManager singleton and keeps no checks or state of its own.
 * Results come back only through the callbacks and listeners passed in, and the string key given
 * to the listener and fetch methods is passed through untouched.
 */
package com.branelin.sdk.purchase;

import android.content.Context;

import com.base.IPublic;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.sdk.purchase.func.PurchaseManager;

import java.util.List;

/**
 * <p>
 * <b>SDK支付相关接口（供使用者调用），单例</b>
 */
public class BranelinSDKPaymentManager implements IPublic {
    /**
     * 代理类
     */
    private PurchaseManager delegate = PurchaseManager.getInstance();

    /**
     * 延迟初始化内部单例
     */
    private static class InstanceHolder {
        /**
         * Built when InstanceHolder is first touched, that is, on the first getInstance call.
         * Class initialization runs once, so every caller gets this same object, and the
         * PurchaseManager reference is captured at that moment.
         */
        static BranelinSDKPaymentManager instance = new BranelinSDKPaymentManager();
    }

    /**
     * 获取支付管理类单例
     *
     * @return 支付管理类单例对象
     */
    public static BranelinSDKPaymentManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 构造器，阻止外部构造
     */
    private BranelinSDKPaymentManager() {
    }

    /**
     * 初始化
     */
    public void SDKPaymentInit(Context application) {
        // The Context is handed over as is; which later calls depend on this having run is decided
        // inside PurchaseManager.
        delegate.init(application);
    }

    /**
     * <p>设置未消耗商品项更新监听
     */
    public void setUnconsumedItemUpdatedListener(String key, BranelinSDKUnconsumedItemUpdatedCallback callback) {
        delegate.setUnconsumedItemListener(key, callback);
    }

    /**
     * <p>设置订阅商品项更新监听
     */
    public void setSubscriptionItemUpdatedListener(String key, BranelinSDKSubscriptionItemUpdatedCallback callback) {
        delegate.setSubscriptionItemListener(key, callback);
    }

    /**
     * <p>恢复订阅
     *
     * @param listener 恢复订阅回调接口
     */
    public void restoreSubscription(RestoreSubscriptionListener listener) {
        delegate.restoreSubscriptions(listener);
    }

    /**
     * <p>获取商品详情列表
     *
     * @param products 商品ID列表
     * @param callback 结果回调
     */
    public void fetchPaymentItemDetails(String[] products, BranelinSDKCallback<List<BranelinSDKPaymentItemDetails>> callback) {
        delegate.fetchPaymentItemDetails(products, callback);
    }

    /**
     * <p>
     * 获取未消费商品列表
     *
     * @param callback 结果回调
     */
    public void fetchUnconsumedPurchasedItems(String key, BranelinSDKCallback<List<BranelinSDKPurchasedItem>> callback) {
        delegate.getUnconsumedItems(key, callback);
    }

    /**
     * <p>获取所有已购买商品列表
     *
     * @param callback 结果回调
     */
    public void fetchAllPurchasedItems(String key, BranelinSDKCallback<List<BranelinSDKPurchasedItem>> callback) {
        delegate.getPurchasedItems(key, callback);
    }

    /**
     * <p>获取所有已购买订阅项列表
     *
     * @param callback 结果回调
     */
    public void fetchAllPurchasedSubscriptionItems(String key, BranelinSDKCallback<List<BranelinSDKSubscriptionItem>> callback) {
        delegate.getSubscriptionItems(key, callback);
    }

    /**
     * 消耗已购买商品
     */
    public void consumePurchase(String purchaseToken) {
        // Only the purchase token is passed and no callback is taken, so the caller learns nothing
        // of the outcome from this method.
        delegate.consumePurchasedItem(purchaseToken);
    }

    /**
     * 发起支付
     *
     * @param paymentInfo 支付信息
     * @param callback    支付结果回调
     */
    public void startPayment(BranelinSDKPaymentInfo paymentInfo, BranelinSDKPaymentCallback callback) {
        delegate.startPayment(paymentInfo, callback);
    }

    /**
     * 销毁
     */
    public void destroy() {
        delegate.destroy();
    }
}
