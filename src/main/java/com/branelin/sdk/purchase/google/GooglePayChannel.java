/*
 * Exposes one shared entry point for Google Play billing. init runs a startup pass of
 * GooglePayModule over purchases the user already owns. pay and restore hand their work to
 * GooglePayActivity.
 */
package com.branelin.sdk.purchase.google;

import android.app.Activity;
import android.content.Context;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.purchase.func.PayManager;
import com.branelin.sdk.purchase.func.PaymentChannel;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class GooglePayChannel extends PayManager {
    /**
     * Code passed to onPayError when the inventory query fails or the requested item has no
     * details.
     */
    public static final int GOOGLE_ERROR_CODE = 107;
    private GooglePayModule googlePayModule;

    /**
     * INSTANCE is built when this holder class is first initialized, which getInstance triggers,
     * so the JVM creates it only once.
     */
    public static class InstanceHolder {
        static GooglePayChannel INSTANCE = new GooglePayChannel();
    }

    public interface RestoreCallback {
        void onFailure(BranelinSDKError branelinSDKError);

        void onSuccess();
    }

    private GooglePayChannel() {
    }

    public static GooglePayChannel getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override // com.branelin.sdk.purchase.func.PayManager
    public void init(Context context, PayManager.PayCallback callback) {
        // A null payInfo with initializing=true selects the module's startup pass. context must be
        // an Activity, or the casts throw ClassCastException. When the pass ends, the module
        // disposes its own billing helper.
        this.googlePayModule = new GooglePayModule(null, true, new PaymentChannel.PayActivityCallback() {
            @Override // com.branelin.sdk.purchase.func.PaymentChannel.PayActivityCallback
            public void onFinish() {
                GooglePayChannel.this.googlePayModule.onActivityDestroy((Activity) context);
            }
        }, true, callback);
        this.googlePayModule.onActivityCreate((Activity) context, null);
    }

    @Override // com.branelin.sdk.purchase.func.PayManager
    public void pay(Context context, BranelinPayInfo payInfo, boolean consumable, PayManager.PayCallback payCallback) {
        GooglePayActivity.startPayment(context, payInfo, consumable, false, payCallback);
    }

    public void restore(Context context, RestoreCallback restoreCallback) {
        GooglePayActivity.startRestore(context, restoreCallback);
    }
}
