/*
 * Runs the Alipay side of a purchase and rechecks receipts whose server validation failed earlier.
 * In payment mode it first rechecks any stored receipt, then fetches payment parameters from the
 * server and passes their orderInfo to the Alipay SDK on a background thread. The SDK result comes
 * back on the main thread through handler, and a success is parsed for its trade number and sent
 * to validateReceipt. Outcomes reach the PayCallback as numeric statuses: 101 for a failed
 * parameter fetch, 102 for a failed payment, 103 for a failed validation, 104 for a validated
 * receipt and 105 for a user cancel. callback.onFinish tells the host to close.
 */
package com.branelin.sdk.purchase.ali;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.base.util.LogUtil;
import com.base.util.StringUtil;
import com.base.util.ThreadUtil;
import com.base.util.io.PreferencesUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKClientErrorCode;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.AliPayReceiptValidator;
import com.branelin.sdk.commond.task.PaymentParamsRequest;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.PayManager.PayCallback;
import com.branelin.sdk.purchase.func.PaymentChannel;
import com.branelin.sdk.purchase.func.BranelinPayInfo;
import com.branelin.sdk.purchase.func.PurchaseManager;
import com.branelin.sdk.purchase.wechat.WeChatPayActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AliPayProcessor implements PaymentChannel {
    private static final int MSG_PAY_RESULT = 1;
    /**
     * Preference key for a receipt still awaiting validation; the stored value is the trade number
     * and payment ID joined by one space, e.g. "T1 P1".
     */
    public static final String ALI_PAY_VALIDATE_KEY = "ali_pay_validate_key";
    /**
     * True for the recovery run started at init, in which no payment is made and paymentInfo may
     * be null.
     */
    private boolean fromInit;
    private PayActivityCallback callback;
    private Activity activity;
    private BranelinPayInfo paymentInfo;
    private PayCallback resultCallback;
    /**
     * Set only when the parameter fetch succeeds, and used as the payment ID when the Alipay
     * result is validated.
     */
    private String paymentId;

    AliPayProcessor(BranelinPayInfo paymentInfo, PayActivityCallback callback, boolean fromInit, PayCallback resultCallback) {
        this.paymentInfo = paymentInfo;
        this.callback = callback;
        this.fromInit = fromInit;
        this.resultCallback = resultCallback;
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        // Both stored receipts are read up front; the WeChat one is only tested for being blank
        // here, and its actual check is done by WeChatPayActivity.
        String aliReceipt = PreferencesUtil.getString(activity, ALI_PAY_VALIDATE_KEY);
        String wechatReceipt = PreferencesUtil.getString(activity, "we_chat_pay_validate_key");
        if (fromInit) {
            if (!StringUtil.isBlank(aliReceipt)) {
                // Relies on the two-part value written by validateReceipt's error path: "T1 P1"
                // gives tradeNo "T1" and paymentId "P1".
                String[] strings = aliReceipt.split(" ");
                //tradeNo
                LogUtil.d("初始化，校验先前的支付宝票据——tradeNo:" + strings[0] + " paymentId:" + strings[1]);
                validateReceipt(strings[0], strings[1]);
            } else {
                LogUtil.d("AliNativePayment---无票据退出");
                callback.onFinish();
            }
        } else {
            // In payment mode a stored Alipay receipt is rechecked without waiting for the result,
            // so the new payment below goes ahead in parallel and both outcomes reach the same
            // resultCallback.
            if (!StringUtil.isBlank(aliReceipt)) {
                String[] strings = aliReceipt.split(" ");
                LogUtil.d("支付中，校验先前的支付宝票据——tradeNo:" + strings[0] + " paymentId:" + strings[1]);
                validateReceipt(strings[0], strings[1]);
            } else if (!StringUtil.isBlank(wechatReceipt)) {
                LogUtil.d("支付中，校验先前的微信票据——" + " paymentId:" + wechatReceipt);
                // The WeChat receipt is rechecked only when there is no Alipay receipt, by
                // launching WeChatPayActivity in its init mode with null pay info.
                WeChatPayActivity.start(activity, null, true, new PayCallback() {
                    @Override
                    public void onPayStatus(int status) {
                        if (status == 104) {
                            LogUtil.d("校验先前的微信票据，SDK成功调用服务器验证票据接口后将重置间隔时间为1s，且重新加长");
                            // On status 104 the polling is reset and parameters are fetched again,
                            // in addition to the fetch below, which runs whichever branch was
                            // taken.
                            PurchaseManager.getInstance().resetPolling();
                            onPaymentParamsFetch();
                        }
                    }

                    @Override
                    public void onPayError(int status, BranelinSDKError error) {
                        // Only a failed WeChat validation (103) closes this screen; other error
                        // statuses are ignored here.
                        if (status == 103) {
                            callback.onFinish();
                        }
                    }
                });
            }
            // Runs in payment mode whatever the receipt checks do, and needs a non-null
            // paymentInfo because its getters feed the request.
            onPaymentParamsFetch();
        }
    }

    @Override
    public void onActivityResume(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onActivityPause(Activity activity) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {

    }

    @Override
    public void onPaymentParamsFetch() {
        // Sends the SDK order ID, user ID, price, currency and extra info. On success the payment
        // ID is kept for validation and orderInfo starts the Alipay payment; on error 101 is
        // reported and the screen closes.
        new PaymentParamsRequest().requestPaymentParams(new PaymentParamsRequest.PaymentParamsCallback() {
            @Override
            public void onSuccess(BranelinSDKPaymentParams params) {
                paymentId = params.getPaymentId();
                startAliPay(params.getOrderInfo());
                BranelinSDKEvents.logSDKInfo("SDK_fetchPaymentParamsSuc", new HashMap<String, String>() {
                    {
                        put("sdkOrderID", paymentInfo.getSdkOrderId());
                    }
                }, new BranelinSDKModuleInfo("sdk", "purchase"));
            }

            @Override
            public void onError(BranelinSDKError error) {
                resultCallback.onPayError(101, error);
                BranelinSDKEvents.logSDKError("SDK_fetchPaymentParamsError", new HashMap<String, String>() {
                    {
                        put("sdkOrderID", paymentInfo.getSdkOrderId());
                    }
                }, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                callback.onFinish();
            }
        }, paymentInfo.getSdkOrderId(), paymentInfo.getUserId(), paymentInfo.getPrice(), paymentInfo.getCurrency(), paymentInfo.getExtraInfo());
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT: {
                    @SuppressWarnings("unchecked")
                    final Map<String, Object> resultMap = (Map<String, Object>) msg.obj;
                    if (resultMap != null) {
                        String result = (String) resultMap.get("result");
                        String resultStatus = (String) resultMap.get("resultStatus");
                        BranelinSDKEvents.logSDKInfo("AliPayPurchaseFinished", new HashMap<String, String>() {{
                            put("sdkOrderID", paymentInfo.getSdkOrderId());
                            put("payResult", resultMap.toString());
                        }}, new BranelinSDKModuleInfo("sdk", "purchase"));
                        // A trade number is parsed only for "9000". "6001" is reported as a user
                        // cancel with status 105, and any other status as 102 with no error
                        // object.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            // 订单号需从result字段中解析
                            try {
                                // The trade number sits at alipay_trade_app_pay_response.trade_no
                                // in the result string. If parsing fails the exception is only
                                // logged, so no status reaches resultCallback for this payment.
                                JSONObject jsonObject = new JSONObject(result);
                                Object tradeNo = jsonObject.get("alipay_trade_app_pay_response");
                                JSONObject object = (JSONObject) tradeNo;
                                String trade_no = object.getString("trade_no");
                                LogUtil.d("支付宝订单号：" + trade_no);
                                validateReceipt(trade_no, paymentId);
                            } catch (JSONException e) {
                                LogUtil.e(e);
                            }
                            LogUtil.d("支付宝支付结束");
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            resultCallback.onPayError(105, BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeUserCanceled).setMessage("User cancel ali pay").setDomain(BranelinSDKError.ErrorDomains.CLIENT_DOMAIN).build());
                        } else {
                            // 其余状态按支付失败处理
                            LogUtil.e("支付宝支付失败：" + resultStatus + "  " + resultStatus);
                            resultCallback.onPayError(102, null);
                        }
                    }
                    // Reached for every outcome, including a null result map, and in the "9000"
                    // case right after validateReceipt returns.
                    callback.onFinish();
                    break;
                }
            }
        }
    };

    /**
     * Asks the server to validate one Alipay trade. Success removes the stored receipt and reports
     * 104, and closes the screen only in init mode. Failure reports 103, stores "tradeNo
     * paymentId" so that the next init or payment run retries it, and closes the screen.
     */
    private void validateReceipt(final String tradeNo, final String paymentId) {
        LogUtil.d("开始验证" + tradeNo + "  " + paymentId);
        new AliPayReceiptValidator().validate(new AliPayReceiptValidator.AliPayCallback() {
            @Override
            public void onSuccess() {
                PreferencesUtil.removeKey(activity, ALI_PAY_VALIDATE_KEY);
                BranelinSDKEvents.logSDKInfo("SDK_validateAliPayReceiptSuccess", new HashMap<String, String>() {{
                    // paymentInfo is null in the init-mode run, so an empty item ID is logged
                    // then.
                    put("itemID", paymentInfo == null ? "" : paymentInfo.getItemId());
                }}, new BranelinSDKModuleInfo("sdk", "purchase"));
                LogUtil.d("回调onValidateAliPayReceiptSuccess");
                resultCallback.onPayStatus(104);
                if (fromInit) {
                    callback.onFinish();
                }
            }

            @Override
            public void onError(BranelinSDKError error) {
                BranelinSDKEvents.logSDKError("SDK_validateAliPayReceiptFail", new HashMap<String, String>() {{
                    put("itemID", paymentInfo == null ? "" : paymentInfo.getItemId());
                }}, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                LogUtil.e("验证失败：" + error.toString());
                resultCallback.onPayError(103, error);
                // 验证失败时保存票据，下次再校验
                PreferencesUtil.putString(activity, ALI_PAY_VALIDATE_KEY, tradeNo + " " + paymentId);
                callback.onFinish();
            }
        }, tradeNo, paymentId);
    }


    /**
     * 支付宝支付业务
     */
    private void startAliPay(final String orderInfo) {
        // payV2 blocks until the Alipay flow ends, so it runs off the main thread and hands its
        // result to handler as a MSG_PAY_RESULT message.
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("发起支付宝支付");
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = MSG_PAY_RESULT;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
    }
}
