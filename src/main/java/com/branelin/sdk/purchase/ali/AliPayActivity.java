/*
 * Shows a loading screen while an AliPayProcessor carries out one Alipay payment or receipt check.
 * start stores the result callback in a static field, then launches the activity with the pay info
 * and mode flag as extras. onCreate builds the processor from those extras and that callback and
 * forwards each lifecycle event to it, and the processor closes the screen through onFinish.
 */
package com.branelin.sdk.purchase.ali;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.sdk.app.EnvUtils;
import com.base.util.LogUtil;
import com.branelin.sdk.R;
import com.branelin.sdk.launcher.BaseActivity;
import com.branelin.sdk.purchase.func.PayManager.PayCallback;
import com.branelin.sdk.purchase.func.PaymentChannel;
import com.branelin.sdk.purchase.func.PaymentChannel.PayActivityCallback;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class AliPayActivity extends BaseActivity implements PayActivityCallback {
    private static final String IS_FROM_INIT = "isFromInit";
    /**
     * Written by start and read in onCreate; one value is shared by all instances, so the latest
     * start call decides which callback the next created processor receives.
     */
    private static PayCallback callback;
    private PaymentChannel presenter;

    public static void start(Context context, BranelinPayInfo payInfo, boolean isFromInit, PayCallback resultCallback) {
        callback = resultCallback;
        Intent intent = new Intent(context, AliPayActivity.class);
        intent.putExtra(IS_FROM_INIT, isFromInit);
        // Read back with getParcelableExtra, so BranelinPayInfo must be Parcelable.
        intent.putExtra("payInfo", payInfo);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.d("AliPay---Env = " + EnvUtils.geEnv());
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            boolean fromInit = intent.getBooleanExtra(IS_FROM_INIT, false);
            BranelinPayInfo payInfo = intent.getParcelableExtra("payInfo");
            presenter = new AliPayProcessor(payInfo, this, fromInit, callback);
            presenter.onActivityCreate(this, savedInstanceState);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.branelin_activity_loading_view;
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onActivityPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        presenter.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onActivityDestroy(this);
    }

    @Override
    public void onFinish() {
        // Clearing the static field before finish drops the class's reference to the caller's
        // callback once the flow is over.
        callback = null;
        finish();
    }
}
