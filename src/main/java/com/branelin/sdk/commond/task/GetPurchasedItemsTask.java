/*
 * Fetches the items a character has bought and its subscriptions, and checks a signature before
 * trusting the response. A blank character id falls back to the current account's game account id.
 * The body is timestamped and passed through WebUtil.encryptSHA256, then posted through
 * RequestExecutor. On a success state, the sign field in the data is compared with a value
 * computed from the whole response body. Consumable items and subscriptions are then parsed and
 * reported separately, so one response can trigger several listener callbacks.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.base.network.HeaderManager;
import com.base.util.StringUtil;
import com.base.util.WebUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.net.ApiClient;
import com.branelin.sdk.net.api.PurchasedItemsService;
import com.branelin.sdk.net.http.ApiCall;
import com.branelin.sdk.net.http.ApiResponse;
import com.branelin.sdk.net.request.RequestExecutor;
import com.branelin.sdk.net.request.RequestResult;
import com.branelin.sdk.purchase.BranelinSDKPurchasedItem;
import com.branelin.sdk.purchase.BranelinSDKSubscriptionItem;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取已购物品Task
 * GetPurchasedItems task
 */
public class GetPurchasedItemsTask {

    /**
     * A single successful response calls onPurchasedItems (or onError for the consumables) and
     * then onSubscriptions (or onError for the subscriptions), always in that order.
     */
    public interface PurchasedItemsListener {

        void onPurchasedItems(List<BranelinSDKPurchasedItem> itemList);

        void onSubscriptions(List<BranelinSDKSubscriptionItem> subscriptionList);

        void onError(BranelinSDKError error);
    }

    /**
     * The error codes here are numeric literals and the domains are plain strings, not the
     * BranelinSDKClientErrorCode and ErrorDomains constants the other tasks use.
     */
    public void getPurchasedItems(String characterId, final PurchasedItemsListener listener) {
        // The fallback reads the current account from CommonLoginManager, so when no id is passed
        // there has to be a current account to read.
        if (StringUtil.isBlank(characterId)) {
            characterId = CommonLoginManager.getInstance().getCurrentAccount().getGameAccountId();
        }
        String requestBody = null;
        // The body is built and checked only when a listener is present; with a null listener
        // requestBody stays null when the post is created.
        if (listener != null) {
            try {
                requestBody = buildRequestBody(characterId);

                // An empty body is reported as 10031 in the client domain and the method returns
                // before any request is made.
                if (TextUtils.isEmpty(requestBody)) {
                    listener.onError(BranelinSDKError.newBuilder(10031)
                            .message("getPurchasedItemsNetworkError")
                            .cause(new Exception("requestBody is null"))
                            .domain("SDKErrorDomainSDKClient").build());
                    return;
                }
            } catch (Exception e) {
                listener.onError(BranelinSDKError.newBuilder(10031)
                        .message("getPurchasedItemsNetworkError")
                        .cause(e)
                        .domain("SDKErrorDomainSDKClient").build());
                return;
            }
        }

        ApiCall<RequestResult> call = ApiClient.getClient().create(PurchasedItemsService.class).post(HeaderManager.getInstance().getHeadersMap(),
                requestBody);
        RequestExecutor.getInstance().execute(call, new RequestExecutor.RetryCallback<RequestResult>() {
            @Override
            public void onRetry(ApiCall<RequestResult> call, Throwable t, int attempt) {

            }

            @Override
            public void onResponse(ApiCall<RequestResult> call, ApiResponse<RequestResult> response) {
                if (response.isSuccessful()) {
                    if (RequestExecutor.isSuccess(response.getBody().getState())) {
                        if (listener != null) {
                            try {
                                JSONObject data = new JSONObject(response.getBody().getData());
                                String sign = data.optString("sign");
                                // The expected signature is computed over the full response body,
                                // re-parsed from toString, not just the data object that holds
                                // sign.
                                String secretSign = WebUtil.encryptSHA256ReturnSign(new JSONObject(response.getBody().toString()), "secret", "YOUR_APP_SECRET");
                                // A mismatch reports 10012 and returns before either list is
                                // parsed, so neither onPurchasedItems nor onSubscriptions is
                                // called.
                                if (sign != null && !sign.equals(secretSign)) {
                                    listener.onError(BranelinSDKError.newBuilder(10012)
                                            .message("getPurchasedItemsCheckSignError")
                                            .domain("SDKErrorDomainSDKServer").build());
                                    return;
                                }
                                // optJSONArray returns null instead of throwing when a key is
                                // missing, so an absent list is treated the same as an empty one
                                // below.
                                JSONArray consumableItems = data.optJSONArray("consumable_items");
                                JSONArray subscriptionItems = data.optJSONArray("subscriptions");
                                if (consumableItems != null && consumableItems.length() > 0) {
                                    try {
                                        List<BranelinSDKPurchasedItem> itemList = new ArrayList<>();
                                        for (int i = 0; i < consumableItems.length(); i++) {
                                            itemList.add(new BranelinSDKPurchasedItem(consumableItems.getJSONObject(i)));
                                        }
                                        if (itemList.size() > 0) {
                                            listener.onPurchasedItems(itemList);
                                        } else {
                                            listener.onError(BranelinSDKError.newBuilder(10014)
                                                    .message("getPurchasedItemsResultListIsEmptyError---Consumable")
                                                    .message(response.getErrorMessage())
                                                    .detail(response.getBody() == null ? "" : response.getBody().toString())
                                                    .domain("SDKErrorDomainSDKServer").build());
                                        }
                                    } catch (Exception e) {
                                        // A consumable parse failure only reports onError;
                                        // execution falls through to the subscription block, so
                                        // the listener may still receive onSubscriptions
                                        // afterwards.
                                        listener.onError(BranelinSDKError.newBuilder(10014)
                                                .message("getPurchasedItemsParseItemError---Consumable")
                                                .message(response.getErrorMessage())
                                                .detail(response.getBody() == null ? "" : response.getBody().toString())
                                                .domain("SDKErrorDomainSDKServer").build());
                                    }
                                } else {
                                    // No consumables gives an empty list rather than an error,
                                    // unlike the catalog and payment-method tasks.
                                    listener.onPurchasedItems(new ArrayList<BranelinSDKPurchasedItem>());
                                }

                                // The subscription list is handled independently of the
                                // consumables, after them, with the same rules: an absent or empty
                                // array gives an empty list and a bad entry gives onError.
                                if (subscriptionItems != null && subscriptionItems.length() > 0) {
                                    try {
                                        List<BranelinSDKSubscriptionItem> itemList = new ArrayList<>();
                                        for (int i = 0; i < subscriptionItems.length(); i++) {
                                            itemList.add(new BranelinSDKSubscriptionItem(subscriptionItems.getJSONObject(i)));
                                        }
                                        if (itemList.size() > 0) {
                                            listener.onSubscriptions(itemList);
                                        } else {
                                            listener.onError(BranelinSDKError.newBuilder(10014)
                                                    .message("getPurchasedItemsResultListIsEmptyError---Subscription")
                                                    .message(response.getErrorMessage())
                                                    .detail(response.getBody() == null ? "" : response.getBody().getData())
                                                    .domain("SDKErrorDomainSDKServer").build());
                                        }
                                    } catch (Exception e) {
                                        listener.onError(BranelinSDKError.newBuilder(10014)
                                                .message("getPurchasedItemsParseItemError---Subscription")
                                                .message(response.getErrorMessage())
                                                .detail(response.getBody() == null ? "" : response.getBody().getData())
                                                .domain("SDKErrorDomainSDKServer").build());
                                    }
                                } else {
                                    listener.onSubscriptions(new ArrayList<BranelinSDKSubscriptionItem>());
                                }
                            } catch (Exception e) {
                                // Covers a getData string that cannot be parsed as JSON and any
                                // exception from the signature step.
                                listener.onError(BranelinSDKError.newBuilder(10014)
                                        .message("getPurchasedItemsParseJsonError")
                                        .message(response.getErrorMessage())
                                        .detail(response.getBody() == null ? "" : response.getBody().toString())
                                        .domain("SDKErrorDomainSDKServer").build());
                            }
                        }
                    } else {
                        if (listener != null) {
                            // A non-success server state is reported as 10014, the same code used
                            // for the parsing failures above.
                            listener.onError(BranelinSDKError.newBuilder(10014)
                                    .message("getPurchasedItemsNetworkError")
                                    .message(response.getErrorMessage())
                                    .detail(response.getBody() == null ? "" : response.getBody().toString())
                                    .domain("SDKErrorDomainSDKServer").build());
                        }
                    }
                } else {
                    if (listener != null) {
                        // An unsuccessful HTTP response is reported as 10013, in the same domain
                        // string as the server-side errors.
                        listener.onError(BranelinSDKError.newBuilder(10013)
                                .message("getPurchasedItemsNetworkError")
                                .message(response.getErrorMessage())
                                .detail(response.getBody() == null ? "" : response.getBody().toString())
                                .domain("SDKErrorDomainSDKServer").build());
                    }
                }
            }

            @Override
            public void onFailure(ApiCall<RequestResult> call, Throwable t) {
                t.printStackTrace();
                if (listener != null) {
                    // A transport failure uses 10012, the same code as a signature mismatch, with
                    // the Throwable as the cause.
                    listener.onError(BranelinSDKError.newBuilder(10012)
                            .message("getPurchasedItemsNetworkError")
                            .cause(t)
                            .domain("SDKErrorDomainSDKServer").build());
                }
            }

            @Override
            public long getRetryDelay(int attempt) {
                return 5 * 1000L;
            }
        }, 3);
    }

    @SneakyThrows
    private String buildRequestBody(String characterId) {
        JSONObject message = new JSONObject();
        message.put("character_id", characterId);
        message.put("timestamp", System.currentTimeMillis() / 1000L);
        WebUtil.encryptSHA256(message);
        return message.toString();
    }
}
