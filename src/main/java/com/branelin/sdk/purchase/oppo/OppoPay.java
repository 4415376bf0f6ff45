/*
 * Exposes the OPPO payment channel as a lazily created singleton PayManager. Initialisation does
 * nothing, and each pay request only hands the order and callback to OppoPayActivity, which runs
 * the purchase.
 */
package com.branelin.sdk.purchase.oppo;

import android.content.Context;

import com.branelin.sdk.purchase.func.PayManager;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

/**
 * OPPO支付入口类
 */
public class OppoPay extends PayManager {

    public static class InstanceHolder {
        static OppoPay instance = new OppoPay();
    }

    public static OppoPay getInstance() {
        return InstanceHolder.instance;
    }

    private OppoPay() {
    }

    @Override
    public void init(Context context, PayCallback callback) {

    }

    @Override
    public void pay(Context context, BranelinPayInfo payInfo, boolean consumable, PayCallback payCallback) {
        OppoPayActivity.start(context, payInfo, payCallback);
    }
}
