/*
 * Drives one OPPO purchase for OppoPayActivity. onActivityCreate stores the activity and asks the
 * server for channel payment parameters, then startPay hands an order built from them to the OPPO
 * game SDK. Each outcome reports to the PayCallback and then calls the listener's onFinish so the
 * activity closes; the other lifecycle hooks do nothing.
 */
package com.branelin.sdk.purchase.oppo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.PaymentParamsRequest;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.PayManager;
import com.branelin.sdk.purchase.func.PaymentChannel;
import com.branelin.sdk.purchase.func.PurchaseManager;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

/**
 * OPPO支付流程处理类
 */
public class OppoPayProcessor implements PaymentChannel {

    private BranelinPayInfo payInfo;
    private PaymentChannel.PayActivityCallback listener;
    private PayManager.PayCallback callback;

    /**
     * Set in onActivityCreate and used later by startPay as the host for the SDK payment screen,
     * so it must be set before the parameter request returns.
     */
    private Activity activity;

    OppoPayProcessor(BranelinPayInfo payInfo, PaymentChannel.PayActivityCallback listener, PayManager.PayCallback callback) {
        this.payInfo = payInfo;
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        onPaymentParamsFetch();
    }

    @Override
    public void onActivityResume(Activity activity) {

    }

    @Override
    public void onActivityPause(Activity activity) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onPaymentParamsFetch() {
        // Requests the "OPPO" channel parameters for this order; on failure it reports code 101
        // and closes the activity without contacting the SDK.
        new PaymentParamsRequest("OPPO").requestPaymentParams(new PaymentParamsRequest.PaymentParamsCallback() {
            @Override
            public void onSuccess(BranelinSDKPaymentParams params) {
                // Relies on the "OPPO" request returning an OppoPaymentParams; any other subtype
                // would throw ClassCastException.
                startPay((OppoPaymentParams) params);
            }

            @Override
            public void onError(BranelinSDKError error) {
                if (callback != null) {
                    callback.onPayError(101, error);
                }
                listener.onFinish();
            }
        }, payInfo.getSdkOrderId(), payInfo.getUserId(), payInfo.getPrice(), payInfo.getCurrency(), payInfo.getExtraInfo());
    }

    /**
     * 拉起OPPO支付流程
     */
    private void startPay(final OppoPaymentParams params) {
        // The local payInfo is OPPO's PayInfo while this.payInfo is the SDK order; they share a
        // name, hence the explicit this. The server's payment id and the order price fill the
        // constructor.
        PayInfo payInfo = new PayInfo(params.getPaymentId(), null, Integer.valueOf(this.payInfo.getPrice()));
        Log.e("LManager", this.payInfo.getItemId());
        payInfo.setProductName(PurchaseManager.getInstance().getItemDisplayName(this.payInfo.getItemId()));
        payInfo.setProductDesc("game item");
        payInfo.setCallbackUrl(params.getCallbackUrl());
        Log.e("LManager", params.toString());
        GameCenterSDK.getInstance().doPay(activity, payInfo, new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                Log.e("LManager", "oppo购买成功：" + resultMsg);
                // A successful SDK result reports status 106 directly; unlike the VIVO flow, no
                // receipt is checked by the client.
                callback.onPayStatus(106);
                listener.onFinish();
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                Log.e("LManager", "OPPO购买失败：" + resultMsg + "  " + resultCode);
                if (callback != null) {
                    // SDK failures report code 102 with no error object; the SDK's message and
                    // code are only logged.
                    callback.onPayError(102, null);
                }
                listener.onFinish();
            }
        });
    }
}
