/*
 * Validates a Google Play purchase (purchase data plus its signature) with the SDK server.
 * validate records the callback, and sendValidation builds a signed body, logs it and the headers,
 * and posts it through RequestExecutor with a 2 s retry delay. Responses map to onSuccess, a 1022
 * re-send loop of at most two extra requests, or onError codes 10012, 10013 or 10014.
 * Body-building failures report 10033 in the client domain. The callback and the re-send counter
 * live on the instance, so validate must run before any request is built.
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
import com.branelin.sdk.net.api.GooglePlayValidationService;
import com.branelin.sdk.net.http.ApiCall;
import com.branelin.sdk.net.http.ApiResponse;
import com.branelin.sdk.net.request.RequestExecutor;
import com.branelin.sdk.net.request.RequestResult;
import com.branelin.sdk.net.request.ResultState;

import java.util.Map;

import org.json.JSONObject;

public class GooglePayReceiptValidator {
    /**
     * Assigned by validate; buildRequestBody returns null when it is unset, which stops
     * sendValidation before any post.
     */
    private GooglePayCallback callback;
    /**
     * Re-send counter for 1022 states; nothing resets it, so repeated validate calls on one
     * instance share the limit.
     */
    private int retryCount;

    public interface GooglePayCallback {
        void onSuccess();

        void onError(BranelinSDKError error);
    }

    public void validate(final GooglePayCallback callback, String purchaseData, String dataSignature) {
        this.callback = callback;
        sendValidation(purchaseData, dataSignature);
    }

    private void sendValidation(final String purchaseData, final String dataSignature) {
        String requestBody = buildRequestBody(purchaseData, dataSignature);
        LogUtil.i("requestBody:" + requestBody);
        // Blank means no callback, or an error already sent to onError; returning avoids posting
        // an empty body and reporting twice.
        if (StringUtil.isBlank(requestBody)) {
            return;
        }
        // Every header is logged at debug level before the same map is fetched again for the post.
        Map<String, String> headerMap = HeaderManager.getInstance().getHeadersMap();
        for (String key : headerMap.keySet()) {
            LogUtil.d("key-" + key + ":" + headerMap.get(key));
        }
        ApiCall<RequestResult> call = ApiClient.builder().create(GooglePlayValidationService.class).post(HeaderManager.getInstance().getHeadersMap(), requestBody);
        RequestExecutor.getInstance().execute(call, new RequestExecutor.RetryCallback<RequestResult>() {
            @Override
            public void onRetry(ApiCall<RequestResult> apiCall, Throwable throwable, int number) {
                LogUtil.e("验证票据网络问题-gg");
                throwable.printStackTrace();

            }

            @Override
            public long getRetryDelay(int count) {
                LogUtil.i("startAccessServer--onRetryDelay");
                // 2 s wait returned to RequestExecutor between its own attempts; this matches the
                // 1022 re-send delay below.
                return 2 * 1000L;
            }

            @Override
            public void onResponse(ApiCall<RequestResult> apiCall, ApiResponse<RequestResult> response) {
                LogUtil.i("startAccessServer--onResponse");
                if (response.isSuccessful()) {
                    LogUtil.i("startAccessServer--response-success");
                    // A successful HTTP status is not enough; the body's state must also pass
                    // RequestExecutor.isSuccess before onSuccess fires.
                    if (RequestExecutor.isSuccess(response.body().getState())) {
                        LogUtil.i("startAccessServer--response-isSucceedState:" + response.body().getState());
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else if (isRetryCode(response.body().getState())) {
                        LogUtil.i("startAccessServer--response-notSucceedState");
                        LogUtil.e("SDK验证票据返回1022，重试");
                        // With retryCount at 0 or 1 the request is re-sent after 2 s; once it
                        // reaches 2, the next 1022 ends in error 10014, giving three requests in
                        // total.
                        if (retryCount >= 2) {
                            if (callback != null) {
                                callback.onError(BranelinSDKError.newBuilder(10014).subCode("validateGooglePayReceiptNetworkError").httpError(response.error()).description(response.body() == null ? "" : response.body().toString()).errorDomain("SDKErrorDomainSDKServer").build());
                            }
                        } else {
                            retryCount++;
                            // The re-send is posted to the main looper and reruns sendValidation,
                            // so the body, its timestamp and the header log are all produced anew.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sendValidation(purchaseData, dataSignature);
                                }
                            }, 2 * 1000L);

                        }

                    } else {
                        LogUtil.i("startAccessServer--response-not SucceedState:" + response.body().getState());
                        if (callback != null) {
                            // Non-success states other than 1022 fail immediately with 10014, and
                            // the body's string form goes in the description.
                            callback.onError(BranelinSDKError.newBuilder(10014).subCode("validateGooglePayReceiptNetworkError").httpError(response.error()).description(response.body() == null ? "" : response.body().toString()).errorDomain("SDKErrorDomainSDKServer").build());
                        }
                    }
                } else {
                    LogUtil.i("startAccessServer--response-fail");
                    if (callback != null) {
                        // An unsuccessful HTTP response reports 10013; the description is empty
                        // when there is no body.
                        callback.onError(BranelinSDKError.newBuilder(10013).subCode("validateGooglePayReceiptNetworkError").httpError(response.error()).description(response.body() == null ? "" : response.body().toString()).errorDomain("SDKErrorDomainSDKServer").build());
                    }
                }
            }

            @Override
            public void onFailure(ApiCall<RequestResult> apiCall, Throwable throwable) {
                LogUtil.i("startAccessServer--onFailure");
                throwable.printStackTrace();
                if (callback != null) {
                    // A request ending in onFailure reports 10012 with the throwable attached as
                    // the request error.
                    callback.onError(BranelinSDKError.newBuilder(10012).subCode("validateGooglePayReceiptNetworkError").requestError(throwable).errorDomain("SDKErrorDomainSDKServer").build());
                }

            }
        }, 3);
    }

    // result code 1022 asks for the receipt to be validated again
    private boolean isRetryCode(ResultState resultState) {
        // A null state is not retryable and falls through to the generic 10014 error.
        if (resultState == null) {
            return false;
        }
        if (resultState.getCode() == 1022) {
            return true;
        }
        return false;
    }

    private String buildRequestBody(String purchaseData, String dataSignature) {
        String requestBody = null;
        // Without a callback, null is returned and no request is made.
        if (callback != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("purchase_data", purchaseData);
                jsonObject.put("data_signature", dataSignature);
                // Seconds since the epoch, truncated; for example, 9876543 ms gives 9876.
                jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
                // Applied to the object in place before serialising, so its effect is part of the
                // posted body.
                WebUtil.encryptSHA256(jsonObject);
                requestBody = jsonObject.toString();
                if (TextUtils.isEmpty(requestBody)) {
                    callback.onError(BranelinSDKError.newBuilder(10033).subCode("validateGooglePayReceiptNetworkError").requestError(new Exception("requestBody is null")).errorDomain("SDKErrorDomainSDKClient").build());
                }
            } catch (Exception e) {
                // Any exception while building reports client-domain 10033 and leaves requestBody
                // null, which halts sendValidation.
                callback.onError(BranelinSDKError.newBuilder(10033).subCode("validateGooglePayReceiptNetworkError").requestError(e).errorDomain("SDKErrorDomainSDKClient").build());
            }
        }
        return requestBody;
    }
}
