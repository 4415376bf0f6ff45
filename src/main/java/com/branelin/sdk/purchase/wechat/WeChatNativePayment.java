/*
 * Runs one WeChat payment session, or a re-check of a saved receipt, driven by the lifecycle of a
 * host screen. On creation it registers itself as the WeChat result receiver. It then validates
 * any receipt saved in preferences, and when not started from init it also fetches payment
 * parameters and hands them to the WeChat SDK. The WeChat outcome arrives through the callback
 * methods, and a success validates the paymentId/transactionId pair kept from the fetched
 * parameters. A failed validation saves that pair so the next creation retries it. Results reach
 * the listener as numeric codes, and uiAction.onFinish ends the host screen.
 */
package com.branelin.sdk.purchase.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.base.util.LogUtil;
import com.base.util.StringUtil;
import com.base.util.io.PreferencesUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKClientErrorCode;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.PaymentParamsRequest;
import com.branelin.sdk.commond.task.WeChatReceiptValidator;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.ali.AliPayActivity;
import com.branelin.sdk.purchase.func.PayManager;
import com.branelin.sdk.purchase.func.PaymentChannel;
import com.branelin.sdk.purchase.func.PurchaseManager;
import com.branelin.sdk.purchase.func.BranelinPayInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

/**
 * Each instance serves a single order; the fields below are filled during creation and parameter
 * fetch, then read by the WeChat callbacks.
 */
public class WeChatNativePayment implements PaymentChannel, WeChatPayManager.WeChatPayCallback {
    private BranelinPayInfo info;
    private PaymentChannel.PayActivityCallback uiAction;
    /**
     * The preference value is a pending receipt stored as "paymentId transactionId" with one space
     * between them; it stays set until a validation succeeds.
     */
    public static final String WE_CHAT_PAY_VALIDATE_KEY = "we_chat_pay_validate_key";
    private boolean isFromInit;
    private PayManager.PayCallback listener;
    private String paymentId, transactionId;
    /**
     * Set in onActivityCreate and used as the Context for preferences and the WeChat API, so no
     * other method may run before creation.
     */
    private Activity activity;

    WeChatNativePayment(BranelinPayInfo info, PaymentChannel.PayActivityCallback uiAction, boolean isFromInit, PayManager.PayCallback listener) {
        this.info = info;
        this.uiAction = uiAction;
        this.isFromInit = isFromInit;
        this.listener = listener;
    }


    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        // The manager's callback field holds one receiver, so the most recently created payment
        // gets all WeChat results.
        WeChatPayManager.getInstance().weChatPayCallback = this;
        this.activity = activity;
        String preValidate = PreferencesUtil.getString(activity, WE_CHAT_PAY_VALIDATE_KEY);
        String aliPreValidate = PreferencesUtil.getString(activity, "ali_pay_validate_key");
        // In init mode only a saved WeChat receipt is checked and no new payment starts. The
        // screen then ends through the validator callbacks, or at once if nothing is saved.
        if (isFromInit) {
            if (!StringUtil.isBlank(preValidate)) {
                String[] params = preValidate.split(" ");
                LogUtil.d("初始化，校验先前的微信票据—— paymentId:" + preValidate);
                // A saved value of "p1 t1" splits into paymentId "p1" and transactionId "t1".
                validateAliPayReceipt(params[0], params[1]);
            } else {
                LogUtil.d("WeChatNativePayment---无票据退出");
                uiAction.onFinish();
            }
        } else {
            // During a payment, a saved WeChat receipt is checked first; only if none exists is a
            // saved Alipay receipt re-checked. A new payment is started in every case.
            if (!StringUtil.isBlank(preValidate)) {
                String[] params = preValidate.split(" ");
                LogUtil.d("支付中，校验先前的微信票据—— paymentId:" + preValidate);
                validateAliPayReceipt(params[0], params[1]);
            } else if (!StringUtil.isBlank(aliPreValidate)) {
                String[] params = aliPreValidate.split(" ");
                LogUtil.d("支付中，校验先前的支付宝票据——tradeNo:" + params[0] + " paymentId:" + params[1]);
                AliPayActivity.start(activity, null, true, new PayManager.PayCallback() {
                    @Override
                    public void onPayStatus(int statusCode) {
                        // 104 is the validation-success code, the same one this class sends after
                        // a WeChat receipt passes.
                        if (statusCode == 104) {
                            LogUtil.d("校验先前的支付宝票据，SDK成功调用服务器验证票据接口后将重置间隔时间为1s，且重新加长");
                            PurchaseManager.getInstance().resetPolling();
                        }
                    }

                    @Override
                    public void onPayError(int statusCode, BranelinSDKError info) {
                        // 103 is the validation-failure code; it closes this screen even though
                        // the new payment below may still be in progress.
                        if (statusCode == 103) {
                            uiAction.onFinish();
                        }
                    }
                });
            }
            // Runs right after any receipt re-check has been started, so both can be in flight
            // together.
            onPaymentParamsFetch();
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onActivityDestroy(Activity activity) {
    }

    /**
     * Set on pause and consumed on the next resume, so returning from the WeChat app, or from any
     * other pause, closes the screen.
     */
    private boolean isMin = false;

    @Override
    public void onActivityResume(Activity activity) {
        if (isMin) {
            isMin = false;
            uiAction.onFinish();
        }
    }

    @Override
    public void onActivityPause(Activity activity) {
        isMin = true;
    }


    @Override
    public void onPaymentParamsFetch() {

        // 拉取支付参数，发起支付
        new PaymentParamsRequest().requestPaymentParams(new PaymentParamsRequest.PaymentParamsCallback() {

            @Override
            public void onSuccess(BranelinSDKPaymentParams response) {
                LogUtil.d("微信——拉取支付参数成功，发起支付");
                // Kept for onWeChatPaySuccess, which validates this pair; the prepay id serves as
                // the transaction id.
                paymentId = response.getPaymentId();
                transactionId = response.getPrepay_id();
                buyInventory(response);
                BranelinSDKEvents.logSDKInfo("SDK_fetchPaymentParamsSuc", new HashMap<String, String>() {{
                    put("sdkOrderID", info.getSdkOrderId());
                }}, new BranelinSDKModuleInfo("sdk", "purchase"));
            }

            @Override
            public void onError(BranelinSDKError error) {
                // 101 reports a failure to fetch payment parameters.
                listener.onPayError(101, error);
                BranelinSDKEvents.logSDKError("SDK_fetchPaymentParamsError", new HashMap<String, String>() {{
                    put("sdkOrderID", WeChatNativePayment.this.info.getSdkOrderId());
                }}, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                uiAction.onFinish();
            }
        }, info.getSdkOrderId(), info.getUserId(), info.getPrice(), info.getCurrency(), info.getExtraInfo());
    }


    /**
     * Shared by the saved-receipt checks and the post-payment check; it reports 104 or 103 to the
     * listener and persists the pair only on failure.
     */
    private void validateAliPayReceipt(final String receiptPaymentId, final String receiptTransactionId) {
        LogUtil.d("开始验证" + receiptPaymentId + "  " + receiptTransactionId);
        WeChatReceiptValidator weChatReceiptValidator = new WeChatReceiptValidator();
        weChatReceiptValidator.validate(new WeChatReceiptValidator.WeChatReceiptCallback() {
            @Override
            public void onSuccess() {
                // Removes whatever receipt is saved, even when a fresh pair was validated rather
                // than the saved one.
                PreferencesUtil.removeKey(activity, WE_CHAT_PAY_VALIDATE_KEY);
                BranelinSDKEvents.logSDKInfo("SDK_validateWeChatPayReceiptSuccess", new HashMap<String, String>() {{
                    // info is null when created by the manager's init, so the item id falls back
                    // to an empty string.
                    put("itemID", info != null ? info.getItemId() : "");
                }}, new BranelinSDKModuleInfo("sdk", "purchase"));
                LogUtil.d("回调onValidateWeChatPayReceiptSuccess");
                listener.onPayStatus(104);
                // 初始化时验证的票据，验证成功后结束页面
                if (isFromInit) {
                    uiAction.onFinish();
                }
            }

            @Override
            public void onFailure(BranelinSDKError info) {
                BranelinSDKEvents.logSDKError("SDK_validateWeChatPayReceiptFail", new HashMap<String, String>() {{
                    put("itemID", WeChatNativePayment.this.info != null ? WeChatNativePayment.this.info.getItemId() : "");
                }}, info, new BranelinSDKModuleInfo("sdk", "purchase"));
                LogUtil.e("验证失败：" + info.toString());
                listener.onPayError(103, info);
                // 保存票据，下次再校验
                PreferencesUtil.putString(activity, WE_CHAT_PAY_VALIDATE_KEY, receiptPaymentId + " " + receiptTransactionId);
                uiAction.onFinish();
            }
        }, receiptPaymentId, receiptTransactionId);
    }


    /**
     * 发起支付
     */
    private void buyInventory(BranelinSDKPaymentParams response) {
        LogUtil.d(response.toString());
        PayReq req = new PayReq();
        // The static APP_ID is updated before registration so the registerApp call below and other
        // readers of the field use the id from the server response.
        WeChatPayManager.APP_ID = response.getAppid();
        req.appId = response.getAppid();//应用id
        req.partnerId = response.getPartnerid();//商户号
        req.prepayId = response.getPrepay_id();//预支付交易号
        req.nonceStr = response.getNoncestr();//随机字符串
        req.timeStamp = response.getTimestamp();//时间戳
        req.packageValue = response.getPackAge();//扩展字段
        req.sign = response.getSign();//签名
        LogUtil.d("正常调起微信支付");


        // No app id is passed here; registration happens explicitly on the next line.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, null, false);
        if (!api.registerApp(WeChatPayManager.APP_ID)) {
            // 100 covers both client-side launch problems: registration failing here and sendReq
            // failing below.
            listener.onPayError(100,
                    BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeWeChatPayInitError)
                            .setMessage("WeChatPayInitError")
                            .setCause(new Exception("register app return false"))
                            .setDomain(BranelinSDKError.ErrorDomains.CLIENT_DOMAIN)
                            .build()
            );
            uiAction.onFinish();
            return;
        }
        // True only means the request was handed to WeChat; the payment outcome arrives later
        // through the WeChat callback methods.
        boolean isPaySuccess = api.sendReq(req);  // 发送请求
        LogUtil.d("sendReq:" + isPaySuccess);
        if (!isPaySuccess) {
            LogUtil.e("客户端启动失败，不支持微信支付");
            listener.onPayError(100,
                    BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeWeChatPayClientLaunchError)
                            .setMessage("WeChatClientLaunchError")
                            .setCause(new Exception("sendReq return false"))
                            .setDomain(BranelinSDKError.ErrorDomains.CLIENT_DOMAIN)
                            .build());
            uiAction.onFinish();
        }
    }


    @Override
    public void onWeChatPaySuccess() {
        LogUtil.d("微信支付成功，开始检验票据");
        // Uses the pair stored in onSuccess of the parameter fetch; the screen is asked to finish
        // in the same call, whatever the validation result.
        validateAliPayReceipt(paymentId, transactionId);
        uiAction.onFinish();
    }

    @Override
    public void onWeChatPayFailure(String errorMsg) {
        LogUtil.e(errorMsg);
        // 102 is reported with a null error; errorMsg only goes to the log.
        listener.onPayError(102, null);
        uiAction.onFinish();
    }

    @Override
    public void onWeChatPayCancel() {
        // 105 marks a user cancellation.
        listener.onPayError(105, BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeUserCanceled)
                .setMessage("User cancel WeChat pay")
                .setDomain(BranelinSDKError.ErrorDomains.CLIENT_DOMAIN)
                .build());
        BranelinSDKEvents.logSDKError("WeChatPayUserCancel", new HashMap<String, String>() {{
            put("sdkOrderID", info.getSdkOrderId());
        }}, null, new BranelinSDKModuleInfo("sdk", "purchase"));
        uiAction.onFinish();
    }
}
