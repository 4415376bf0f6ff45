package com.branelin.sdk.purchase.google;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.branelin.sdk.R;
import com.branelin.sdk.launcher.BaseActivity;
import com.branelin.sdk.purchase.func.BranelinPayInfo;
import com.branelin.sdk.purchase.func.PayManager;
import com.branelin.sdk.purchase.func.PaymentChannel;

/**
 * 谷歌支付页面：承载 GooglePayModule 的购买或恢复订阅流程
 */
public class GooglePayActivity extends BaseActivity implements PaymentChannel.PayActivityCallback {
    private static final String IS_RESTORE = "isRestore";
    private static PayManager.PayCallback payCallback;
    private static GooglePayChannel.RestoreCallback restoreCallback;
    private PaymentChannel module;

    public static void startPayment(Context context, BranelinPayInfo payInfo, boolean inAppPurchase, boolean initializing, PayManager.PayCallback callback) {
        payCallback = callback;
        Intent intent = new Intent(context, GooglePayActivity.class);
        intent.putExtra("payInfo", payInfo);
        intent.putExtra("inAppPurchase", inAppPurchase);
        intent.putExtra("initializing", initializing);
        context.startActivity(intent);
    }

    public static void startRestore(Context context, GooglePayChannel.RestoreCallback callback) {
        restoreCallback = callback;
        context.startActivity(new Intent(context, GooglePayActivity.class).putExtra(IS_RESTORE, true));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.getBooleanExtra(IS_RESTORE, false)) {
            module = new GooglePayModule(this, restoreCallback);
        } else {
            BranelinPayInfo payInfo = intent.getParcelableExtra("payInfo");
            module = new GooglePayModule(payInfo, intent.getBooleanExtra("inAppPurchase", true), this,
                    intent.getBooleanExtra("initializing", false), payCallback);
        }
        module.onActivityCreate(this, savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.branelin_activity_loading_view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        module.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        module.onActivityDestroy(this);
    }

    @Override
    public void onFinish() {
        payCallback = null;
        restoreCallback = null;
        finish();
    }
}
