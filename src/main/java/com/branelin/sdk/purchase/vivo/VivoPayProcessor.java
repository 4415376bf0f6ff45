/*
 * Drives a VIVO purchase and the server check of its receipt. onActivityCreate first looks for a
 * receipt left unchecked by an earlier failure and re-checks it. On the purchase path it then
 * fetches channel parameters, startPay pays through the VIVO union SDK, and a successful payment's
 * receipt goes to validateReceipt. A failed check stores the receipt in preferences under
 * VALIDATE_KEY_PREF_NAME so a later start retries it, and a passed check removes it.
 */
package com.branelin.sdk.purchase.vivo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.base.util.LogUtil;
import com.base.util.StringUtil;
import com.base.util.io.PreferencesUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.PaymentParamsRequest;
import com.branelin.sdk.commond.task.VivoReceiptValidator;
import com.branelin.sdk.config.SdkInfoConfig;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.PayManager;
import com.branelin.sdk.purchase.func.PaymentChannel;
import com.branelin.sdk.purchase.func.PurchaseManager;
import com.branelin.sdk.purchase.func.BranelinPayInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.HashMap;

/**
 * VIVO支付流程处理类
 */
public class VivoPayProcessor implements PaymentChannel {

    /**
     * Preference key holding one pending receipt as "transNo paymentId" separated by a single
     * space; each failed check overwrites it.
     */
    public static final String VALIDATE_KEY_PREF_NAME = "vivo_pay_validate_key";

    private Activity activity;
    private BranelinPayInfo payInfo;
    private PayActivityCallback listener;
    /**
     * True when only the stored receipt is to be re-checked; then no purchase is made and
     * finishing waits for the check.
     */
    private boolean fromInit;
    private PayManager.PayCallback callback;

    public VivoPayProcessor(BranelinPayInfo payInfo, PayActivityCallback listener, boolean isFromInit, PayManager.PayCallback callback) {
        this.payInfo = payInfo;
        this.listener = listener;
        this.fromInit = isFromInit;
        this.callback = callback;
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        String validationKey = PreferencesUtil.getString(activity, VALIDATE_KEY_PREF_NAME);
        //如果是从初始化方法拉起，则首先在本地查找是否还有先前未验证的VIVO订单，有就验证一下
        if (fromInit) {
            // Nothing pending at init, so finish at once.
            if (StringUtil.isBlank(validationKey)) {
                listener.onFinish();
                return;
            } else {
                // For a stored "T1 P9", split[0] is the VIVO trans number "T1" and split[1] the
                // payment id "P9", matching the order onFailure writes.
                String[] split = validationKey.split(" ");
                LogUtil.d("初始化，校验先前的VIVO票据——order_number:" + split[0] + " paymentId:" + split[1]);
                validateReceipt(split[0], split[1]);
            }
        } else {
            //如果本地存储的未验证VIVO票据不为空，则开始验证
            if (!StringUtil.isBlank(validationKey)) {
                String[] split = validationKey.split(" ");
                LogUtil.d("支付中，校验先前的VIVO票据——order_number:" + split[0] + " paymentId:" + split[1]);
                // This check runs alongside the new purchase below; its success does not finish
                // the activity, because the purchase flow does.
                validateReceipt(split[0], split[1]);
            }
            onPaymentParamsFetch();
        }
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
        // Same server request as the OPPO flow but for channel "VIVO"; failure reports 101 and
        // finishes.
        new PaymentParamsRequest("VIVO").requestPaymentParams(new PaymentParamsRequest.PaymentParamsCallback() {
            @Override
            public void onSuccess(BranelinSDKPaymentParams params) {
                startPay((VivoPaymentParams) params);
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
     * 拉起VIVO的支付流程
     */
    private void startPay(final VivoPaymentParams params) {
        VivoPayInfo.Builder builder = new VivoPayInfo.Builder();
        // The price comes from the SDK order, the description, signature and trans number from the
        // server parameters, and the app id from SDK config.
        builder.setProductName(PurchaseManager.getInstance().getItemDisplayName(payInfo.getItemId()))
                .setProductDes(params.getProductDes())
                .setProductPrice(payInfo.getPrice())
                .setVivoSignature(params.getAccessKey())
                .setAppId(SdkInfoConfig.getValue(SdkInfoConfig.ConfigKey.KEY_VIVO_APPID, activity))
                .setTransNo(params.getTransNo())
                .setUid(VivoPay.vivoUid);
        Log.e("testA",params.toString() + "  " +VivoPay.vivoUid+ "  "+SdkInfoConfig.getValue(SdkInfoConfig.ConfigKey.KEY_VIVO_APPID, activity));
        VivoUnionSDK.login(activity);
        VivoUnionSDK.pay(activity, builder.build(), new VivoPayCallback() {
            @Override
            public void onVivoPayResult(String vivoTransNo, boolean success, String msg) {
                if (success) {
                    // Checks the receipt with VIVO's returned trans number and the server's
                    // payment id, the same pair onFailure stores.
                    validateReceipt(vivoTransNo, params.getPaymentId());
                } else {
                    if (callback != null) {
                        callback.onPayError(102, null);
                    }
                }
                // Finishing here does not wait for validateReceipt, whose callbacks report through
                // the callback and activity held by this processor.
                listener.onFinish();
            }
        });
    }

    /**
     * 将VIVO票据上传给服务器校验，校验失败时保存在本地以便下次重新校验
     */
    private void validateReceipt(final String vivoTransNo, final String paymentId) {
        LogUtil.d("开始验证" + vivoTransNo + "  " + paymentId);
        new VivoReceiptValidator().validate(new VivoReceiptValidator.VivoReceiptCallback() {
            @Override
            public void onSuccess() {
                // A passed check clears the pending receipt so it is not re-checked on a later
                // start.
                PreferencesUtil.removeKey(activity, VALIDATE_KEY_PREF_NAME);
                BranelinSDKEvents.logSDKInfo("SDK_validateVivoPayReceiptSuccess", new HashMap() {
                    {
                        // payInfo may be null, as VivoPay.init builds the processor with none, so
                        // the item id falls back to an empty string.
                        put("itemID", payInfo != null ? payInfo.getItemId() : "");
                    }
                }, new BranelinSDKModuleInfo("sdk", "purchase"));

                LogUtil.d("回调onValidateVivoPayReceiptSuccess");

                if (callback != null) {
                    callback.onPayStatus(104);
                }

                // Only the init path finishes here; on the purchase path the payment flow calls
                // onFinish itself.
                if (fromInit) {
                    listener.onFinish();
                }
            }

            @Override
            public void onFailure(BranelinSDKError msg) {
                BranelinSDKEvents.logSDKError("SDK_validateVivoPayReceiptFail", new HashMap(){
                    {
                        put("itemID", payInfo != null ? payInfo.getItemId() : "");
                    }
                }, msg, new BranelinSDKModuleInfo("sdk", "purchase"));

                LogUtil.e("验证失败：" + msg.toString());
                if (callback != null) {
                    callback.onPayError(103, msg);
                }

                // Saved so a later onActivityCreate retries it; a newer failure replaces any older
                // pending receipt.
                PreferencesUtil.putString(activity, VALIDATE_KEY_PREF_NAME, vivoTransNo + " " + paymentId);
                // Finishes on both paths, unlike onSuccess.
                listener.onFinish();
            }
        }, paymentId, vivoTransNo);
    }
}
