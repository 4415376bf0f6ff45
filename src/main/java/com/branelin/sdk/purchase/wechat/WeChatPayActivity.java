/*
 * Hosts a WeChat payment on a loading screen. start hands the listener over through a static field
 * and isFromInit and payInfo through the Intent. onCreate builds a WeChatNativePayment and
 * forwards each lifecycle event to it, and the payment closes the screen by calling onFinish.
 */
package com.branelin.sdk.purchase.wechat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.branelin.sdk.R;
import com.branelin.sdk.launcher.BaseActivity;
import com.branelin.sdk.purchase.func.PayManager;
import com.branelin.sdk.purchase.func.PaymentChannel;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

/**
 * 描述：微信支付引导页
 */

public class WeChatPayActivity extends BaseActivity implements PaymentChannel.PayActivityCallback {

    private static final String IS_FROM_INIT_KEY = "isFromInit";
    /**
     * Static because a callback cannot travel in an Intent; each start call replaces it, so only
     * the latest listener is used.
     */
    private static PayManager.PayCallback payListener;
    private PaymentChannel payment;

    /**
     * 开启引导页，执行支付&验票
     *
     * @param context    上下文，Application/Activity
     * @param payInfo    支付信息
     * @param isFromInit 是否为初始化时验票
     * @param listener   支付回调
     */
    public static void start(Context context, BranelinPayInfo payInfo, boolean isFromInit, PayManager.PayCallback listener) {
        // The listener must be stored before startActivity, because onCreate reads it when
        // building the payment.
        WeChatPayActivity.payListener = listener;
        Intent intent = new Intent(context, WeChatPayActivity.class);
        intent.putExtra(IS_FROM_INIT_KEY, isFromInit);
        intent.putExtra("payInfo", payInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra defaults to false, so the screen starts a new payment rather than
            // only re-checking a receipt.
            boolean isFromInit = intent.getBooleanExtra(IS_FROM_INIT_KEY, false);
            BranelinPayInfo payInfo = intent.getParcelableExtra("payInfo");
            // This activity acts as the PayActivityCallback, so every end path in the payment
            // leads to finish().
            payment = new WeChatNativePayment(payInfo, this, isFromInit, payListener);
            payment.onActivityCreate(this, savedInstanceState);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.branelin_activity_loading_view;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarding resume after a pause lets the payment close the screen when the user returns
        // from WeChat.
        payment.onActivityResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        payment.onActivityPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        payment.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        payment.onActivityDestroy(this);
    }


    @Override
    public void onFinish() {
        finish();
    }
}
