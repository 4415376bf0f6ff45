/*
 * Plugs Alipay into PayManager as a singleton. init runs an AliPayProcessor directly on the given
 * context in receipt-recovery mode with no pay info, so only a stored Alipay receipt is checked;
 * the context must be an Activity because it is cast. pay opens AliPayActivity in normal mode, and
 * its consumable flag is not used.
 */
package com.branelin.sdk.purchase.ali;

import android.app.Activity;
import android.content.Context;

import com.branelin.sdk.purchase.func.PayManager;
import com.branelin.sdk.purchase.func.PaymentChannel;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class AliPayChannel extends PayManager {
    private AliPayChannel() {
    }

    private AliPayProcessor handler;

    @Override
    public void init(Context context, PayCallback callback) {
        handler = new AliPayProcessor(null, new PaymentChannel.PayActivityCallback() {
            @Override
            public void onFinish() {
                // The processor's onActivityDestroy body is empty, so ending the recovery check
                // does nothing more here.
                handler.onActivityDestroy((Activity) context);
            }
        }, true, callback);
        handler.onActivityCreate((Activity) context, null);
    }

    @Override
    public void pay(Context context, BranelinPayInfo info, boolean consumable, PayCallback callback) {
        AliPayActivity.start(context, info, false, callback);
    }

    public static class InstanceHolder {
        static AliPayChannel instance = new AliPayChannel();
    }

    public static AliPayChannel getInstance() {
        return InstanceHolder.instance;
    }
}
