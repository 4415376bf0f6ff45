/*
 * Validates an OPPO payment with the SDK server by posting its payment and transaction ids through
 * the service created from WechatPayValidationService. validate stores the callback, then
 * sendValidation builds a signed body and hands the call to RequestExecutor. Server state 1022
 * causes up to two delayed re-sends on the main looper, 15 s apart. Other outcomes end in onError
 * with codes 10012, 10013 or 10014, and body-building failures use client-domain 10045. Callback
 * and re-send count are instance state, so one instance keeps them across calls.
 */
package com.branelin.sdk.commond.task;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.base.network.HeaderManager;
import com.base.util.LogUtil;
import com.base.util.StringUtil;
import com.base.util.WebUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.net.ApiClient;
import com.branelin.sdk.net.api.WechatPayValidationService;
import com.branelin.sdk.net.http.ApiCall;
import com.branelin.sdk.net.http.ApiResponse;
import com.branelin.sdk.net.request.RequestExecutor;
import com.branelin.sdk.net.request.RequestResult;
import com.branelin.sdk.net.request.ResultState;

import org.json.JSONObject;

public class OppoPayReceiptValidator {
    /**
     * Set by validate; every response path checks it for null, and buildRequestBody skips building
     * when it is null.
     */
    private OppoPayCallback callback;
    /**
     * Incremented on each 1022 re-send and never cleared, so the two-re-send limit covers the
     * whole life of the instance.
     */
    private int retryCount;

    public interface OppoPayCallback {
        void onSuccess();

        void onError(BranelinSDKError error);
    }

    public void validate(final OppoPayCallback callback, String paymentId, String transactionId) {
        this.callback = callback;
        sendValidation(paymentId, transactionId);
    }

    private void sendValidation(final String paymentId, final String transactionId) {
        String requestBody = buildRequestBody(paymentId, transactionId);
        // Blank means buildRequestBody either lacked a callback or already sent an error, so
        // stopping here avoids a duplicate report.
        if (StringUtil.isBlank(requestBody)) {
            return;
        }
        ApiCall<RequestResult> call = ApiClient.builder().create(WechatPayValidationService.class).post(HeaderManager.getInstance().getHeadersMap(), requestBody);
        RequestExecutor.getInstance().execute(call, new RequestExecutor.RetryCallback<RequestResult>() {
            @Override
            public void onRetry(ApiCall<RequestResult> apiCall, Throwable throwable, int number) {
                LogUtil.e("验证票据网络问题");
            }

            @Override
            public long getRetryDelay(int count) {
                // Wait returned to RequestExecutor for its own retries, separate from the 1022
                // handling below.
                return 15 * 1000L;
            }

            @Override
            public void onResponse(ApiCall<RequestResult> apiCall, ApiResponse<RequestResult> response) {
                if (response.isSuccessful()) {
                    if (RequestExecutor.isSuccess(response.body().getState())) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else if (isRetryCode(response.body().getState())) {
                        LogUtil.e("SDK验证票据返回1022，重试");
                        // Example: responses 1, 2 and 3 all return 1022. The first two re-send
                        // with retryCount becoming 1 and then 2, and the third reports 10014.
                        if (retryCount >= 2) {
                            if (callback != null) {
                                callback.onError(BranelinSDKError.newBuilder(10014).subCode("validateOppoPayReceiptNetworkError").httpError(response.error()).description(response.body() == null ? "" : response.body().toString()).errorDomain("SDKErrorDomainSDKServer").build());
                            }
                        } else {
                            retryCount++;
                            // Rerunning sendValidation rebuilds the body with a new timestamp 15 s
                            // later, on the main thread.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sendValidation(paymentId, transactionId);
                                }
                            }, 15 * 1000L);

                        }

                    } else {
                        // Any state that is neither success nor 1022 is final, with error 10014.
                        if (callback != null) {
                            callback.onError(BranelinSDKError.newBuilder(10014).subCode("validateOppoPayReceiptNetworkError").httpError(response.error()).description(response.body() == null ? "" : response.body().toString()).errorDomain("SDKErrorDomainSDKServer").build());
                        }
                    }
                } else {
                    if (callback != null) {
                        // An unsuccessful HTTP response reports 10013, with the body text when one
                        // exists.
                        callback.onError(BranelinSDKError.newBuilder(10013).subCode("validateOppoPayReceiptNetworkError").httpError(response.error()).description(response.body() == null ? "" : response.body().toString()).errorDomain("SDKErrorDomainSDKServer").build());
                    }
                }
            }

            @Override
            public void onFailure(ApiCall<RequestResult> apiCall, Throwable throwable) {
                throwable.printStackTrace();
                if (callback != null) {
                    // A request ending in onFailure reports 10012 and carries the throwable.
                    callback.onError(BranelinSDKError.newBuilder(10012).subCode("validateOppoPayReceiptNetworkError").requestError(throwable).errorDomain("SDKErrorDomainSDKServer").build());
                }

            }
        }, 2);
    }

    // result code 1022 asks for the receipt to be validated again
    private boolean isRetryCode(ResultState resultState) {
        // A null state is not retryable, so the caller reports an error.
        if (resultState == null) {
            return false;
        }
        if (resultState.getCode() == 1022) {
            return true;
        }
        return false;
    }

    private String buildRequestBody(String paymentId, String transactionId) {
        String requestBody = null;
        // Null is returned when there is no callback, and sendValidation then returns without
        // posting.
        if (callback != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("transaction_id", transactionId);
                jsonObject.put("payment_id", paymentId);
                // Whole seconds; for example, 5555999 ms becomes 5555.
                jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
                // Runs on the object before toString, so whatever it adds or changes is part of
                // the body.
                WebUtil.encryptSHA256(jsonObject);
                requestBody = jsonObject.toString();
                if (TextUtils.isEmpty(requestBody)) {
                    callback.onError(BranelinSDKError.newBuilder(10045).subCode("validateOppoPayReceiptNetworkError").requestError(new Exception("requestBody is null")).errorDomain("SDKErrorDomainSDKClient").build());
                }
            } catch (Exception e) {
                // Exceptions while building report client-domain 10045 and return null, so no
                // request is sent.
                callback.onError(BranelinSDKError.newBuilder(10045).subCode("validateOppoPayReceiptNetworkError").requestError(e).errorDomain("SDKErrorDomainSDKClient").build());
            }
        }
        return requestBody;
    }
}
