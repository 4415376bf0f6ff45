/*
 * Fetches the payment parameters for a game order from the SDK server. requestPaymentParams builds
 * a signed JSON body with order, payment method and store price details, posts it through
 * RequestExecutor, and parses the response data. The platform chosen at construction decides
 * whether the data becomes VivoPaymentParams, OppoPaymentParams or the base
 * BranelinSDKPaymentParams. Body-building failures are reported in the client domain. HTTP,
 * server-state, parsing and network failures are reported in the server domain.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.base.network.HeaderManager;
import com.base.util.WebUtil;
import com.branelin.core.info.BranelinSDKClientErrorCode;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.net.ApiClient;
import com.branelin.sdk.net.api.PaymentParamsService;
import com.branelin.sdk.net.http.ApiCall;
import com.branelin.sdk.net.http.ApiResponse;
import com.branelin.sdk.net.request.RequestExecutor;
import com.branelin.sdk.net.request.RequestResult;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.oppo.OppoPaymentParams;
import com.branelin.sdk.purchase.vivo.VivoPaymentParams;

import lombok.Lombok;

import org.json.JSONObject;

public class PaymentParamsRequest {

    /**
     * Defaults to empty, which reaches the default branch of the switch and yields the base
     * parameter type.
     */
    private String platform = "";

    public PaymentParamsRequest(){}

    /**
     * Only "VIVO" and "OPPO", matched case-sensitively, select a subclass; any other string gives
     * the base type.
     */
    public PaymentParamsRequest(String platform){
        this.platform = platform;
    }

    public void requestPaymentParams(final PaymentParamsCallback callback, String gameOrderId, String paymentMethodId, String price, String currency, String region) {
        String requestBody = null;
        try {
            if (callback != null) {
                // Only built when a callback exists; JSON errors escape buildRequestBody unchecked
                // through sneakyThrow and land in the catch below.
                requestBody = buildRequestBody(gameOrderId, paymentMethodId, price, currency, region);
                if (TextUtils.isEmpty(requestBody)) {
                    callback.onError(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeGetPaymentParamsParamsError).subCode("purchaseGetPaymentParamsNetworkError").requestError(new Exception("requestBody is null")).errorDomain(BranelinSDKError.ErrorDomains.CLIENT_DOMAIN).build());
                    return;
                }
            }
        } catch (Exception e) {
            // Client-domain params error with the exception attached; returning stops the post.
            callback.onError(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeGetPaymentParamsParamsError).subCode("purchaseGetPaymentParamsNetworkError").requestError(e).errorDomain(BranelinSDKError.ErrorDomains.CLIENT_DOMAIN).build());
            return;
        }
        // The headers from HeaderManager and the signed body are sent in a single POST; the
        // executor is also given 3 and the callback below.
        ApiCall<RequestResult> paymentRequest = ApiClient.builder().create(PaymentParamsService.class).post(HeaderManager.getInstance().getHeadersMap(), requestBody);
        RequestExecutor.getInstance().execute(paymentRequest, new RequestExecutor.RetryCallback<RequestResult>() {
            @Override
            public void onResponse(ApiCall<RequestResult> apiCall, ApiResponse<RequestResult> apiResponse) {
                if (apiResponse.isSuccessful()) {
                    // The HTTP status and the body's state must both indicate success before
                    // parsing starts.
                    if (RequestExecutor.isSuccess(apiResponse.body().getState())) {
                        if (callback != null) {
                            try {
                                String data = apiResponse.body().getData();
                                // The data string must be a JSON object; anything else throws into
                                // the parse-error catch.
                                JSONObject dataJson = new JSONObject(data);
                                // the platform picks the store-specific parameter type
                                BranelinSDKPaymentParams paymentParams;
                                switch (platform){
                                    case "VIVO":
                                        paymentParams = new VivoPaymentParams(dataJson);
                                        break;

                                    case "OPPO":
                                        paymentParams = new OppoPaymentParams(dataJson);
                                        break;

                                    default:
                                        paymentParams = new BranelinSDKPaymentParams(dataJson);
                                        break;
                                }

                                callback.onSuccess(paymentParams);
                            } catch (Exception e) {
                                // Parsing or construction failures report a server response error,
                                // with subCode purchaseGetPaymentParamsParseJsonError.
                                callback.onError(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeServerResponseError).subCode("purchaseGetPaymentParamsParseJsonError").httpError(apiResponse.error()).description(apiResponse.body() == null ? "" : apiResponse.body().toString()).errorDomain(BranelinSDKError.ErrorDomains.SERVER_DOMAIN).build());
                            }
                        }
                    } else {
                        if (callback != null) {
                            // A successful HTTP response whose state is not a success reports a
                            // server response error.
                            callback.onError(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeServerResponseError).subCode("purchaseGetPaymentParamsNetworkError").httpError(apiResponse.error()).description(apiResponse.body() == null ? "" : apiResponse.body().toString()).errorDomain(BranelinSDKError.ErrorDomains.SERVER_DOMAIN).build());
                        }
                    }
                } else {
                    if (callback != null) {
                        // An unsuccessful HTTP response is reported as a server request error,
                        // with an empty description when there is no body.
                        callback.onError(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeServerRequestError).subCode("purchaseGetPaymentParamsNetworkError").httpError(apiResponse.error()).description(apiResponse.body() == null ? "" : apiResponse.body().toString()).errorDomain(BranelinSDKError.ErrorDomains.SERVER_DOMAIN).build());
                    }
                }
            }

            @Override
            public void onFailure(ApiCall<RequestResult> apiCall, Throwable throwable) {
                throwable.printStackTrace();
                if (callback != null) {
                    // A request ending in onFailure becomes a network error carrying the
                    // throwable.
                    callback.onError(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeNetWorkError).subCode("purchaseGetPaymentParamsNetworkError").requestError(throwable).errorDomain(BranelinSDKError.ErrorDomains.SERVER_DOMAIN).build());
                }
            }

            @Override
            public void onRetry(ApiCall<RequestResult> apiCall, Throwable throwable, int count) {
            }

            @Override
            public long getRetryDelay(int count) {
                // 5 s delay supplied to RequestExecutor through the retry callback; onRetry above
                // does nothing.
                return 5000L;
            }
        }, 3);
    }

    /**
     * Example body: {"game_order_id":..., "payment_method_payload":...,
     * "store_info":{"price":"0.99","currency":"USD","region":"US"}, "timestamp":...}, then passed
     * to WebUtil.encryptSHA256.
     */
    private String buildRequestBody(String gameOrderId, String paymentMethodId, String price, String currency, String region) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("game_order_id", gameOrderId);
            // The payment method id is stored under the key payment_method_payload.
            jsonObject.put("payment_method_payload", paymentMethodId);

            JSONObject storeInfoJson = new JSONObject();
            storeInfoJson.put("price", price);
            storeInfoJson.put("currency", currency);
            storeInfoJson.put("region", region);

            jsonObject.put("store_info", storeInfoJson);
            // Seconds, truncated; for example, 1999 ms becomes 1.
            jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
            // Applied to the finished object before serialising, so the timestamp and store_info
            // are already in it.
            WebUtil.encryptSHA256(jsonObject);
            return jsonObject.toString();
        } catch (Throwable throwable) {
            // Rethrows without wrapping, so callers see the original JSONException even though it
            // is checked.
            throw Lombok.sneakyThrow(throwable);
        }
    }

    public interface PaymentParamsCallback {
        void onSuccess(BranelinSDKPaymentParams paymentParams);

        void onError(BranelinSDKError error);
    }
}
