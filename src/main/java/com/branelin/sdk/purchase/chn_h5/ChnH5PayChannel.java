package com.branelin.sdk.purchase.chn_h5;

import android.content.Context;

import com.branelin.sdk.purchase.func.BranelinPayInfo;
import com.branelin.sdk.purchase.func.PayManager;

/**
 * 国内H5支付入口（微信H5、支付宝手机网站支付）
 */
public class ChnH5PayChannel extends PayManager {

    private static class InstanceHolder {
        static ChnH5PayChannel instance = new ChnH5PayChannel();
    }

    public static ChnH5PayChannel getInstance() {
        return InstanceHolder.instance;
    }

    private ChnH5PayChannel() {
    }

    /**
     * H5支付由支付平台通知服务器，设备上没有待验证的票据
     */
    @Override
    public void init(Context context, PayCallback callback) {
    }

    @Override
    public void pay(Context context, BranelinPayInfo payInfo, boolean consumable, PayCallback callback) {
        ChnH5PayActivity.start(context, payInfo, callback);
    }
}
