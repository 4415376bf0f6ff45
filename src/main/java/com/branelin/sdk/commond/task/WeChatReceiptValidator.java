/*
 * Validates a WeChat payment receipt, identified by payment and transaction ids, with the SDK
 * server and reports the result through one callback. validate stores the callback and calls
 * submitReceipt, which builds a JSON body with a seconds timestamp and posts it through
 * RequestExecutor. onResponse then reports success, reports a failure code, or resubmits after 15
 * seconds when the server state code is 1022. The callback and retryCount fields belong to the
 * instance and are shared by every resubmission, so one instance follows one validation at a time.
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

public class WeChatReceiptValidator {
    private WeChatReceiptCallback callback;
    /**
     * Number of 1022-driven resubmissions made so far. It only ever grows, which caps repeated
     * 1022 answers at three submissions per instance.
     */
    private int retryCount = 0;

    /**
     * Exactly one of these is called for a completed validation, provided the callback is
     * non-null.
     */
    public interface WeChatReceiptCallback {
        void onSuccess();

        void onFailure(BranelinSDKError error);
    }

    /**
     * A null callback makes buildRequestBody return null, so the call silently sends nothing.
     */
    public void validate(final WeChatReceiptCallback callback, final String paymentId, final String transactionId) {
        this.callback = callback;
        submitReceipt(paymentId, transactionId);
    }

    private void submitReceipt(final String paymentId, final String transactionId) {
        String requestBody = buildRequestBody(paymentId, transactionId);
        // A blank body has either already been reported as 10045 or had no callback to report to,
        // so the method just stops.
        if (StringUtil.isBlank(requestBody))
            return;

        // Posts with the shared header map. The RetryCallback methods drive RequestExecutor's
        // network-level retries, which are distinct from the 1022 resubmission below.
        RequestExecutor.getInstance().execute(ApiClient.getInstance().create(WechatPayValidationService.class)
                        .post(HeaderManager.getInstance().getHeadersMap(), requestBody),
                new RequestExecutor.RetryCallback<RequestResult>() {
                    @Override
                    public long getRetryDelay(int count) {
                        // The executor waits a constant 15 seconds before each of its retries.
                        return 15 * 1000;
                    }

                    @Override
                    public void onRetry(ApiCall<RequestResult> call, Throwable t, int retryCount) {
                        // Only logged; retries stay invisible to the caller.
                        LogUtil.e("验证票据网络问题");
                    }

                    @Override
                    public void onResponse(ApiCall<RequestResult> call, ApiResponse<RequestResult> response) {
                        // Failure codes by path: 10013 for an unsuccessful response, 10014 for a
                        // successful response whose state is not success (or 1022 beyond the
                        // limit), and 10012 for a failed call in onFailure.
                        if (response.isSuccessful()) {
                            if (RequestExecutor.isSuccess(response.body().getState())) {
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            } else if (shouldRetry(response.body().getState())) {
                                LogUtil.e("SDK验证票据返回1022，重试");
                                // Trace: 1022 answers with retryCount 0 and then 1 each resubmit,
                                // leaving it at 2. A third 1022 reports 10014 instead.
                                if (retryCount >= 2) {
                                    if (callback != null) {
                                        callback.onFailure(BranelinSDKError.newBuilder(10014)
                                                .setName("validateWeChatPayReceiptNetworkError")
                                                .setResponseCode(response.code())
                                                .setExtraInfo(response.body() == null ? "" : response.body().toString())
                                                .setDomain("SDKErrorDomainSDKServer")
                                                .build());
                                    }
                                } else {
                                    retryCount++;
                                    // The delayed resubmission runs on the main looper and
                                    // rebuilds the body, so each attempt has a new timestamp.
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            submitReceipt(paymentId, transactionId);
                                        }
                                    }, 15 * 1000);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(BranelinSDKError.newBuilder(10014)
                                            .setName("validateWeChatPayReceiptNetworkError")
                                            .setResponseCode(response.code())
                                            .setExtraInfo(response.body() == null ? "" : response.body().toString())
                                            .setDomain("SDKErrorDomainSDKServer")
                                            .build());
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(BranelinSDKError.newBuilder(10013)
                                        .setName("validateGooglePayReceiptNetworkError")
                                        .setResponseCode(response.code())
                                        .setExtraInfo(response.body() == null ? "" : response.body().toString())
                                        .setDomain("SDKErrorDomainSDKServer")
                                        .build());
                            }
                        }
                    }

                    @Override
                    public void onFailure(ApiCall<RequestResult> call, Throwable error) {
                        error.printStackTrace();
                        if (callback != null) {
                            // No response exists here, so the thrown error is attached as the
                            // cause.
                            callback.onFailure(BranelinSDKError.newBuilder(10012)
                                    .setName("validateWeChatPayReceiptNetworkError")
                                    .setCause(error)
                                    .setDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }
                }, 2);
    }

    /**
     * Returns null when there is no callback or when building throws. In the throwing case it
     * first reports client-domain 10045.
     */
    private String buildRequestBody(String paymentId, String transactionId) {
        String requestBody = null;
        if (callback != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("transaction_id", transactionId);
                jsonObject.put("payment_id", paymentId);
                // Truncated to whole seconds. For example, 9999 ms gives 9.
                jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
                // Runs on the fully filled object just before toString, so the body includes
                // whatever state this call leaves on it.
                WebUtil.encryptSHA256(jsonObject);

                requestBody = jsonObject.toString();
                if (TextUtils.isEmpty(requestBody)) {
                    callback.onFailure(BranelinSDKError.newBuilder(10045)
                            .setName("validateWeChatPayReceiptNetworkError")
                            .setCause(new Exception("requestBody is null"))
                            .setDomain("SDKErrorDomainSDKClient")
                            .build());
                }
            } catch (Exception e) {
                callback.onFailure(BranelinSDKError.newBuilder(10045)
                        .setName("validateWeChatPayReceiptNetworkError")
                        .setCause(e)
                        .setDomain("SDKErrorDomainSDKClient")
                        .build());
            }
        }
        return requestBody;
    }

    /**
     * A null state is treated as non-retriable. Only code 1022 asks for another submission.
     */
    private boolean shouldRetry(ResultState result) {
        if (result == null) {
            return false;
        }
        return result.getCode() == 1022;
    }

}
