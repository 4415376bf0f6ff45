/*
 * Exposes the VIVO payment channel as a lazily created singleton PayManager. pay launches
 * VivoPayActivity for a normal purchase, while init prepares a VivoPayProcessor flagged as coming
 * from initialisation, whose finish handler only forwards to that processor's own destroy hook.
 */
package com.branelin.sdk.purchase.vivo;

import android.app.Activity;
import android.content.Context;

import com.branelin.sdk.purchase.func.PayManager;
import com.branelin.sdk.purchase.func.PaymentChannel;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

/**
 * VIVO支付入口类
 */
public class VivoPay extends PayManager {

    /**
     * VIVO user id read by VivoPayProcessor and passed to the SDK as the order's uid; empty until
     * assigned.
     */
    public static String vivoUid = "";

    public static class InstanceHolder {
        static VivoPay instance = new VivoPay();
    }

    public static VivoPay getInstance() {
        return InstanceHolder.instance;
    }

    private VivoPayProcessor processor;

    private VivoPay() {

    }

    /**
     * 创建用于初始化阶段的VIVO支付处理器
     */
    @Override
    public void init(Context context, PayCallback callback) {
        processor = new VivoPayProcessor(
                null,
                new PaymentChannel.PayActivityCallback() {
                    @Override
                    public void onFinish() {
                        processor.onActivityDestroy((Activity) context);
                    }
                },
                true,
                callback
        );
    }

    @Override
    public void pay(Context context, BranelinPayInfo payInfo, boolean consumable, PayCallback payCallback) {
        // Always passes fromInit false, so the activity takes the full purchase path.
        VivoPayActivity.start(context, payInfo, false, payCallback);
    }
}
