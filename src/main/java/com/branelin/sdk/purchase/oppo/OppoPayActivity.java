/*
 * Hosts an OPPO purchase in a bare loading activity that keeps the screen on. start() parks the
 * caller's callback in a static field and launches the activity with the order, onCreate builds an
 * OppoPayProcessor around them, and each lifecycle event is relayed to that processor. The
 * processor ends the flow by calling onFinish, which drops the static callback and closes the
 * activity.
 */
package com.branelin.sdk.purchase.oppo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.sdk.R;
import com.branelin.sdk.purchase.func.PayManager;
import com.branelin.sdk.purchase.func.PaymentChannel;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class OppoPayActivity extends Activity implements PaymentChannel.PayActivityCallback {

    public static void start(Context context, BranelinPayInfo payInfo, PayManager.PayCallback callback) {
        // The callback is kept statically because it cannot travel in the Intent; a second start
        // before onCreate runs replaces the first caller's callback.
        OppoPayActivity.payCallback = callback;
        Intent activityIntent = new Intent(context, OppoPayActivity.class);
        // Required when the given context is not an Activity, such as an application context.
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activityIntent.putExtra("payInfo", payInfo);
        context.startActivity(activityIntent);
    }

    private PaymentChannel paymentHandler;

    private static PayManager.PayCallback payCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must run before setContentView, as the framework requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.branelin_activity_loading_view);

        Intent intent = getIntent();
        if (intent != null) {
            BranelinPayInfo payInfo = intent.getParcelableExtra("payInfo");
            // The processor keeps its own reference to the callback, so clearing the static field
            // in onFinish does not affect it.
            paymentHandler = new OppoPayProcessor(payInfo, this, payCallback);
            paymentHandler.onActivityCreate(this, savedInstanceState);
            BranelinSDKEvents.logSDKInfo("OppoPayActivityCreated", new BranelinSDKModuleInfo("sdk", "purchase"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        paymentHandler.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        paymentHandler.onActivityPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        paymentHandler.onActivityDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        paymentHandler.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onFinish() {
        payCallback = null;
        finish();
    }
}
