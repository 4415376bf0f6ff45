/*
 * Provides the WeChat channel as a PayManager singleton. init re-checks a saved WeChat receipt
 * directly on the caller's Activity without opening a screen, while pay opens WeChatPayActivity
 * for a new order. The static APP_ID and the public weChatPayCallback field connect whatever
 * receives WeChat results to the payment created most recently.
 */
package com.branelin.sdk.purchase.wechat;

import android.app.Activity;
import android.content.Context;

import com.base.IPublic;
import com.branelin.sdk.purchase.func.PayManager;
import com.branelin.sdk.purchase.func.PaymentChannel;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class WeChatPayManager extends PayManager {

    public static class SingletonHolder {
        /**
         * The holder is loaded on the first getInstance call, which creates the single instance
         * once.
         */
        static WeChatPayManager instance = new WeChatPayManager();
    }


    private WeChatPayManager() {
    }

    public static WeChatPayManager getInstance() {
        return SingletonHolder.instance;
    }

    public static String APP_ID = "";

    private WeChatNativePayment nativePayment;

    /**
     * Assigned by each WeChatNativePayment when it is created, so WeChat results go to the latest
     * payment.
     */
    public WeChatPayCallback weChatPayCallback;

    @Override
    public void init(final Context context, final PayCallback listener) {
        // Created with null pay info and init mode, so only a saved receipt is validated; no new
        // order is placed.
        nativePayment = new WeChatNativePayment(null, new PaymentChannel.PayActivityCallback() {
            @Override
            public void onFinish() {
                nativePayment.onActivityDestroy((Activity) context);
            }
        }, true, listener);
        // The context is cast to Activity, so init must be called with an Activity or it throws
        // ClassCastException.
        nativePayment.onActivityCreate((Activity)context,null);
    }

    @Override
    public void pay(Context context, BranelinPayInfo info, boolean consumable, PayCallback listener) {
        WeChatPayActivity.start(context, info, false, listener);
    }

    public interface WeChatPayCallback extends IPublic {
        /**
         * 微信支付成功回调
         */
        void onWeChatPaySuccess();

        /**
         * 支付失败回调
         *
         * @param errorMsg 错误描述
         */
        void onWeChatPayFailure(String errorMsg);

        /**
         * 微信支付取消回调
         */
        void onWeChatPayCancel();
    }

}
