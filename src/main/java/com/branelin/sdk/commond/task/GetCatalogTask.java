/*
 * Fetches the item catalog with a header-only POST and turns the items array in the response data
 * into BranelinSDKPaymentItemDetails objects for a CatalogListener. Each failure stage gets its
 * own message under ServerResponseError: a JSON parse failure, a missing or empty array, an item
 * that fails to build, and a non-success server state. A failed HTTP exchange is reported as
 * ServerRequestError and a thrown failure as NetWorkError. The request goes through
 * RequestExecutor with 3 as the final argument and a 5 second retry delay.
 */
package com.branelin.sdk.commond.task;

import com.base.network.HeaderManager;
import com.branelin.core.info.BranelinSDKClientErrorCode;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.net.ApiClient;
import com.branelin.sdk.net.api.CatalogService;
import com.branelin.sdk.net.http.ApiCall;
import com.branelin.sdk.net.http.ApiResponse;
import com.branelin.sdk.net.request.RequestExecutor;
import com.branelin.sdk.net.request.RequestResult;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取商品列表Task
 * GetCatalog task
 */
public class GetCatalogTask {

    public interface CatalogListener {

        void onCatalog(List<BranelinSDKPaymentItemDetails> catalogList);

        void onError(BranelinSDKError error);
    }

    /**
     * Needs no per-call state, so one instance can serve several requests; each request's
     * callbacks only use the listener passed to that call.
     */
    public void getCatalog(final CatalogListener listener) {
        // The only input is the shared header map; unlike the other tasks here, no body is built
        // or signed.
        ApiCall<RequestResult> call = ApiClient.getClient().create(CatalogService.class).post(
                HeaderManager.getInstance().getHeadersMap());
        RequestExecutor.getInstance().execute(call, new RequestExecutor.RetryCallback<RequestResult>() {
            @Override
            public void onRetry(ApiCall<RequestResult> call, Throwable t, int attempt) {

            }

            @Override
            public void onResponse(ApiCall<RequestResult> call, ApiResponse<RequestResult> response) {
                if (response.isSuccessful()) {
                    if (RequestExecutor.isSuccess(response.getBody().getState())) {
                        // With a null listener a successful response is not parsed at all.
                        if (listener != null) {
                            try {
                                // getData is expected to be a JSON object string. A parse failure,
                                // or a missing or non-array items key, throws JSONException, which
                                // the outer catch reports as purchaseGetCatalogParseJsonError.
                                JSONArray data = new JSONObject(response.getBody().getData()).getJSONArray("items");
                                // An empty items array is reported as
                                // purchaseGetCatalogItemsIsNullError rather than passed on as an
                                // empty list, so onCatalog only ever receives a non-empty list.
                                if (data != null && data.length() > 0) {
                                    try {
                                        List<BranelinSDKPaymentItemDetails> itemList = new ArrayList<>();
                                        for (int i = 0; i < data.length(); i++) {
                                            // The items are built in server order. If any one
                                            // element is not an object or its constructor throws,
                                            // the inner catch reports
                                            // purchaseGetCatalogParseItemsError and none of the
                                            // items are delivered.
                                            itemList.add(new BranelinSDKPaymentItemDetails(data.getJSONObject(i)));
                                        }
                                        if (itemList.size() > 0) {
                                            listener.onCatalog(itemList);
                                        } else {
                                            listener.onError(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeServerResponseError)
                                                    .message("purchaseGetCatalogResultListIsEmptyError")
                                                    .message(response.getErrorMessage())
                                                    .detail(response.getBody() == null ? "" : response.getBody().toString())
                                                    .domain(BranelinSDKError.ErrorDomains.SERVER_DOMAIN).build());
                                        }
                                    } catch (Exception e) {
                                        listener.onError(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeServerResponseError)
                                                .message("purchaseGetCatalogParseItemsError")
                                                .message(response.getErrorMessage())
                                                .detail(response.getBody() == null ? "" : response.getBody().toString())
                                                .domain(BranelinSDKError.ErrorDomains.SERVER_DOMAIN).build());
                                    }
                                } else {
                                    listener.onError(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeServerResponseError)
                                            .message("purchaseGetCatalogItemsIsNullError")
                                            .message(response.getErrorMessage())
                                            .detail(response.getBody() == null ? "" : response.getBody().toString())
                                            .domain(BranelinSDKError.ErrorDomains.SERVER_DOMAIN).build());
                                }
                            } catch (Exception e) {
                                listener.onError(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeServerResponseError)
                                        .message("purchaseGetCatalogParseJsonError")
                                        .message(response.getErrorMessage())
                                        .detail(response.getBody() == null ? "" : response.getBody().toString())
                                        .domain(BranelinSDKError.ErrorDomains.SERVER_DOMAIN).build());
                            }
                        }
                    } else {
                        // The server replied, but its state is not a success; the same builder
                        // chain is used as on the HTTP-error branch below, with
                        // ServerResponseError as the code.
                        if (listener != null) {
                            listener.onError(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeServerResponseError)
                                    .message("purchaseGetCatalogNetworkError")
                                    .message(response.getErrorMessage())
                                    .detail(response.getBody() == null ? "" : response.getBody().toString())
                                    .domain(BranelinSDKError.ErrorDomains.SERVER_DOMAIN).build());
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onError(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeServerRequestError)
                                .message("purchaseGetCatalogNetworkError")
                                .message(response.getErrorMessage())
                                .detail(response.getBody() == null ? "" : response.getBody().toString())
                                .domain(BranelinSDKError.ErrorDomains.SERVER_DOMAIN).build());
                    }
                }
            }

            @Override
            public void onFailure(ApiCall<RequestResult> call, Throwable t) {
                t.printStackTrace();
                if (listener != null) {
                    listener.onError(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeNetWorkError)
                            .message("purchaseGetCatalogNetworkError")
                            .cause(t)
                            .domain(BranelinSDKError.ErrorDomains.SERVER_DOMAIN).build());
                }
            }

            // Returns a fixed 5000 ms for every attempt, whatever the attempt number.
            @Override
            public long getRetryDelay(int attempt) {
                return 5 * 1000L;
            }
        }, 3);
    }

}
