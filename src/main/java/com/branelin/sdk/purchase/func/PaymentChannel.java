package com.branelin.sdk.purchase.func;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 渠道支付流程：随承载它的支付页面的生命周期运行
 */
public interface PaymentChannel {

    void onActivityCreate(Activity activity, Bundle savedInstanceState);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * 向服务器拉取支付参数并发起支付
     */
    void onPaymentParamsFetch();

    /**
     * 流程结束，关闭支付页面
     */
    interface PayActivityCallback {
        void onFinish();
    }
}
