/*
 * Marks one purchased item as consumed on the server by posting its game order id with a
 * timestamp, then reports the outcome through a ConsumeListener. consume stores the listener in a
 * field and calls submitConsume, which builds the body, posts it through RequestExecutor and
 * routes the response to onSuccess or onError. A server state code of 1022 makes submitConsume
 * post itself again after 15 seconds on the main looper, building a fresh body each time. The
 * delayed resubmissions and every callback read the listener field when they run, not when the
 * request started.
 */
package com.branelin.sdk.commond.task;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.base.network.HeaderManager;
import com.base.util.LogUtil;
import com.base.util.StringUtil;
import com.base.util.WebUtil;
import com.branelin.core.info.BranelinSDKClientErrorCode;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.net.ApiClient;
import com.branelin.sdk.net.api.ConsumeService;
import com.branelin.sdk.net.http.ApiCall;
import com.branelin.sdk.net.http.ApiResponse;
import com.branelin.sdk.net.request.RequestExecutor;
import com.branelin.sdk.net.request.RequestResult;
import com.branelin.sdk.net.request.ResultState;

import org.json.JSONObject;

/**
 * 道具消耗任务
 * Consume task
 */
public class ConsumePurchaseTask {
    /**
     * Set by consume and read by every callback, including ones that run after a delayed
     * resubmission, so calling consume again on the same instance redirects results still pending
     * from the earlier call.
     */
    private ConsumeListener listener;

    public interface ConsumeListener {

        void onSuccess();

        void onError(BranelinSDKError error);
    }

    /**
     * The listener has to be stored before submitConsume runs, because buildConsumeBody reports
     * body errors through the field.
     */
    public void consume(String gameOrderId, ConsumeListener listener) {
        this.listener = listener;
        submitConsume(gameOrderId);
    }

    private void submitConsume(final String gameOrderId) {
        String requestBody = buildConsumeBody(gameOrderId);
        // A blank body means buildConsumeBody has already reported the error to the listener (or
        // had no listener to tell), so nothing more is sent or reported here.
        if (StringUtil.isBlank(requestBody)) {
            return;
        }

        ApiCall<RequestResult> call = ApiClient.getClient().create(ConsumeService.class)
                .post(HeaderManager.getInstance().getHeadersMap(),
                        requestBody);
        // Integer.MAX_VALUE is passed as the final argument here, where the catalog,
        // payment-method and purchased-item tasks pass 3; getRetryDelay below supplies 15 seconds
        // for each attempt.
        RequestExecutor.getInstance().execute(call, new RequestExecutor.RetryCallback<RequestResult>() {
            @Override
            public void onRetry(ApiCall<RequestResult> call, Throwable t, int attempt) {
                // Only logs; this callback does not notify the listener.
                LogUtil.e("消耗商品重试失败");
            }

            @Override
            public void onResponse(ApiCall<RequestResult> call, ApiResponse<RequestResult> response) {
                // Error mapping: a failed HTTP exchange gives ServerRequestError, an HTTP success
                // whose state is not a success gives ServerResponseError, and a thrown failure in
                // onFailure gives NetWorkError.
                if (response.isSuccessful()) {
                    if (RequestExecutor.isSuccess(response.getBody().getState())) {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    } else {
                        // Code 1022 is the one state that leads to another attempt instead of an
                        // error report; any other non-success state ends the call with onError.
                        if (isRetryError(response.getBody().getState())) {
                            LogUtil.e("SDK消耗返回1022，重试");
                            // Calls submitConsume again rather than reusing the call, so the body
                            // gets a new timestamp and passes through WebUtil.encryptSHA256 again.
                            // The repeat is scheduled on the main looper 15 * 1000 = 15000 ms
                            // later and keeps repeating for as long as the server answers 1022.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    submitConsume(gameOrderId);
                                }
                            }, 15 * 1000L);
                        } else {
                            if (listener != null) {
                                listener.onError(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeServerResponseError)
                                        .message("consumePurchasedNetworkError")
                                        .message(response.getErrorMessage())
                                        .detail(response.getBody() == null ? "" : response.getBody().toString())
                                        .domain(BranelinSDKError.ErrorDomains.SERVER_DOMAIN).build());
                            }
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onError(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeServerRequestError)
                                .message("consumePurchasedNetworkError")
                                .message(response.getErrorMessage())
                                .detail(response.getBody() == null ? "" : response.getBody().toString())
                                .domain(BranelinSDKError.ErrorDomains.SERVER_DOMAIN).build());
                    }
                }
            }

            @Override
            public void onFailure(ApiCall<RequestResult> call, Throwable t) {
                // The stack trace is printed, and the same Throwable is attached as the cause of
                // the error sent to the listener.
                t.printStackTrace();
                if (listener != null) {
                    listener.onError(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeNetWorkError)
                            .message("consumePurchasedNetworkError")
                            .cause(t)
                            .domain(BranelinSDKError.ErrorDomains.SERVER_DOMAIN).build());
                }
            }

            @Override
            public long getRetryDelay(int attempt) {
                return 15 * 1000L;
            }
        }, Integer.MAX_VALUE);
    }

    /**
     * Returns the serialized body, or null when building it throws. In both cases the listener is
     * notified from here, so the caller only needs to check for blank.
     */
    private String buildConsumeBody(String gameOrderId) {
        String requestBody = null;
        try {
            JSONObject message = new JSONObject();
            message.put("game_order_id", gameOrderId);
            // Whole seconds since the epoch: integer division drops the milliseconds, so 12345678
            // ms becomes 12345.
            message.put("timestamp", System.currentTimeMillis() / 1000L);
            // Runs on the finished JSON object just before serialization. Nothing it returns is
            // kept, so only changes it makes to message itself reach the body.
            WebUtil.encryptSHA256(message);
            requestBody = message.toString();

            if (TextUtils.isEmpty(requestBody) && listener != null) {
                listener.onError(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeConsumePurchasedParamsError)
                        .message("consumePurchasedNetworkError")
                        .cause(new Exception("requestBody is null"))
                        .domain(BranelinSDKError.ErrorDomains.CLIENT_DOMAIN).build());
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeConsumePurchasedParamsError)
                        .message("consumePurchasedNetworkError")
                        .cause(e)
                        .domain(BranelinSDKError.ErrorDomains.CLIENT_DOMAIN).build());
            }
        }
        return requestBody;
    }

    private boolean isRetryError(ResultState resultState) {
        if (resultState == null) {
            return false;
        }
        // Returns true only for a non-null state whose code is exactly 1022; a null state is
        // treated as a non-retryable failure.
        if (resultState.getCode() == 1022) {
            return true;
        }
        return false;
    }
}
