/*
 * Queries the subscription tied to a Google Play receipt. querySubscription builds a signed body
 * holding the receipt, a timestamp and a fixed payment method. It posts the body through
 * RequestExecutor and turns the "subscription" object in the response data into a
 * BranelinSDKSubscriptionItem. Failures building the body are reported in the client domain before
 * any request is made. Network, HTTP, server-state and parsing failures reach onError in the
 * server domain.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.base.network.HeaderManager;
import com.base.util.WebUtil;
import com.branelin.core.info.BranelinSDKClientErrorCode;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.net.ApiClient;
import com.branelin.sdk.net.api.SubscriptionQueryService;
import com.branelin.sdk.net.http.ApiCall;
import com.branelin.sdk.net.http.ApiResponse;
import com.branelin.sdk.net.request.RequestExecutor;
import com.branelin.sdk.net.request.RequestResult;
import com.branelin.sdk.purchase.BranelinSDKSubscriptionItem;

import lombok.Lombok;

import org.json.JSONObject;

public class SubscriptionQueryTask {

    public void querySubscription(final SubscriptionCallback callback, String receipt) {
        String requestBody = null;
        try {
            if (callback != null) {
                // Built only when a callback is present; a JSONException from buildReceiptBody
                // surfaces unchecked and is handled by the catch below.
                requestBody = buildReceiptBody(receipt);
                if (TextUtils.isEmpty(requestBody)) {
                    callback.onError(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeGetPaymentMethodParamsError).subCode("purchaseGetPaymentMethodsNetworkError").requestError(new Exception("requestBody is null")).errorDomain(BranelinSDKError.ErrorDomains.CLIENT_DOMAIN).build());
                    return;
                }
            }
        } catch (Exception e) {
            // Client-domain params error carrying the exception; returning skips the post.
            callback.onError(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeGetPaymentMethodParamsError).subCode("purchaseGetPaymentMethodsNetworkError").requestError(e).errorDomain(BranelinSDKError.ErrorDomains.CLIENT_DOMAIN).build());
            return;
        }
        ApiCall<RequestResult> request = ApiClient.builder().create(SubscriptionQueryService.class).post(HeaderManager.getInstance().getHeadersMap(), requestBody);
        RequestExecutor.getInstance().execute(request, new RequestExecutor.RetryCallback<RequestResult>() {
            @Override
            public void onFailure(ApiCall<RequestResult> apiCall, Throwable throwable) {
                throwable.printStackTrace();
                if (callback != null) {
                    // A request ending in onFailure reports a network error with the throwable
                    // attached.
                    callback.onError(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeNetWorkError).subCode("querySubscriptionByReceiptNetworkError").requestError(throwable).errorDomain(BranelinSDKError.ErrorDomains.SERVER_DOMAIN).build());
                }
            }

            @Override
            public void onRetry(ApiCall<RequestResult> apiCall, Throwable throwable, int count) {
            }

            @Override
            public long getRetryDelay(int count) {
                // 5 s delay returned to RequestExecutor; onRetry above does nothing.
                return 5000L;
            }

            @Override
            public void onResponse(ApiCall<RequestResult> apiCall, ApiResponse<RequestResult> response) {
                if (response.isSuccessful()) {
                    // Parsing happens only when both the HTTP status and the body's state report
                    // success.
                    if (RequestExecutor.isSuccess(response.body().getState())) {
                        if (callback != null) {
                            try {
                                // The data must be a JSON object containing a "subscription"
                                // object.
                                JSONObject responseJson = new JSONObject(response.body().getData());
                                // getJSONObject throws when the key is missing or not an object,
                                // so such a response ends in the parse-error branch.
                                JSONObject subscriptionJson = responseJson.getJSONObject("subscription");
                                BranelinSDKSubscriptionItem subscriptionItem = new BranelinSDKSubscriptionItem(subscriptionJson);
                                callback.onSuccess(subscriptionItem);
                            } catch (Exception e) {
                                // Any parse or item-construction failure reports a server response
                                // error with subCode querySubscriptionByReceiptParseJsonError.
                                callback.onError(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeServerResponseError).subCode("querySubscriptionByReceiptParseJsonError").httpError(response.error()).description(response.body() == null ? "" : response.body().toString()).errorDomain(BranelinSDKError.ErrorDomains.SERVER_DOMAIN).build());
                            }
                        }
                    } else {
                        if (callback != null) {
                            // A non-success server state reports a server response error, with the
                            // body text as the description.
                            callback.onError(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeServerResponseError).subCode("querySubscriptionByReceiptNetworkError").httpError(response.error()).description(response.body() == null ? "" : response.body().toString()).errorDomain(BranelinSDKError.ErrorDomains.SERVER_DOMAIN).build());
                        }
                    }
                } else {
                    if (callback != null) {
                        // An unsuccessful HTTP response reports a server request error, with an
                        // empty description when there is no body.
                        callback.onError(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeServerRequestError).subCode("querySubscriptionByReceiptNetworkError").httpError(response.error()).description(response.body() == null ? "" : response.body().toString()).errorDomain(BranelinSDKError.ErrorDomains.SERVER_DOMAIN).build());
                    }
                }
            }
        }, 3);
    }

    /**
     * Example body before signing:
     * {"receipt":"<receiptBase64>","timestamp":1234,"payment_method":"GOOGLE_PLAY_BILLING"}.
     */
    private String buildReceiptBody(String receiptBase64) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("receipt", receiptBase64);
            jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
            // The payment method is always sent as GOOGLE_PLAY_BILLING, whatever the receipt
            // holds.
            jsonObject.put("payment_method", "GOOGLE_PLAY_BILLING");
            // Applied in place before toString, so its effect is part of the posted body.
            WebUtil.encryptSHA256(jsonObject);
            return jsonObject.toString();
        } catch (Throwable e) {
            // Rethrows the original throwable unwrapped, so querySubscription's catch receives the
            // real JSONException.
            throw Lombok.sneakyThrow(e);
        }
    }

    public interface SubscriptionCallback {
        void onSuccess(BranelinSDKSubscriptionItem subscriptionItem);

        void onError(BranelinSDKError error);
    }
}
