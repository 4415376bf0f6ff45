/*
 * Asks the server which payment methods can pay for a given order, sending order, item and
 * character details in a signed JSON body. getPaymentMethods builds the body first and stops with
 * a GetPaymentMethodParamsError if that throws or yields an empty string. Otherwise it posts the
 * body through RequestExecutor and turns the response's payment_methods array into
 * BranelinSDKPaymentMethods objects. The listener receives these together with the game_order_id
 * the server returns, which may differ from the one sent.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.base.network.HeaderManager;
import com.base.util.StringUtil;
import com.base.util.WebUtil;
import com.branelin.core.info.BranelinSDKClientErrorCode;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.net.ApiClient;
import com.branelin.sdk.net.api.PaymentMethodsService;
import com.branelin.sdk.net.http.ApiCall;
import com.branelin.sdk.net.http.ApiResponse;
import com.branelin.sdk.net.request.RequestExecutor;
import com.branelin.sdk.net.request.RequestResult;
import com.branelin.sdk.purchase.BranelinSDKPaymentMethods;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取支付方式列表Task
 * GetPaymentMethods task
 */
public class GetPaymentMethodsTask {

    public interface PaymentMethodsListener {

        void onPaymentMethods(String gameOrderId, List<BranelinSDKPaymentMethods> methodList);

        void onError(BranelinSDKError error);
    }

    /**
     * All arguments go straight into buildRequestBody. The listener is only used for reporting,
     * and a null listener silently drops every outcome.
     */
    public void getPaymentMethods(final PaymentMethodsListener listener, String gameOrderId, String cpOrderId, String itemId,
                                  long price, String currency, int type, String characterName, String characterId,
                                  String serverId, String serverName, String cpExtraData) {
        // Declared outside the try block so the body built inside it can be used by the request
        // below.
        String requestBody = null;
        try {
            requestBody = buildRequestBody(gameOrderId, cpOrderId, itemId, price, currency, type, characterName,
                    characterId, serverId, serverName, cpExtraData);

            // Building errors stop the method before any network call, so a bad body never reaches
            // RequestExecutor.
            if (TextUtils.isEmpty(requestBody)) {
                if (listener != null) {
                    listener.onError(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeGetPaymentMethodParamsError)
                            .message("purchaseGetPaymentMethodsNetworkError")
                            .cause(new Exception("requestBody is null"))
                            .domain(BranelinSDKError.ErrorDomains.CLIENT_DOMAIN).build());
                }
                return;
            }
        } catch (Exception e) {
            // This catch receives the JSONException that buildRequestBody rethrows through
            // @SneakyThrows, and reports it in the client domain.
            if (listener != null) {
                listener.onError(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeGetPaymentMethodParamsError)
                        .message("purchaseGetPaymentMethodsNetworkError")
                        .cause(e)
                        .domain(BranelinSDKError.ErrorDomains.CLIENT_DOMAIN).build());
            }
            return;
        }

        ApiCall<RequestResult> call = ApiClient.getClient().create(PaymentMethodsService.class).post(HeaderManager.getInstance().getHeadersMap(),
                requestBody);
        // The call is executed with 3 as the final argument and a fixed 5 second delay, the same
        // settings as the catalog and purchased-items tasks.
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
                                // A getData string that is not valid JSON, or a missing
                                // payment_methods array, throws here and is reported as
                                // purchaseGetPaymentMethodsParseJsonError.
                                JSONObject data = new JSONObject(response.getBody().getData());
                                JSONArray methods = data.getJSONArray("payment_methods");
                                // An empty array is reported as
                                // purchaseGetPaymentMethodsItemsIsNullError, so onPaymentMethods
                                // is never called with an empty list.
                                if (methods != null && methods.length() > 0) {
                                    try {
                                        List<BranelinSDKPaymentMethods> items = new ArrayList<>();
                                        for (int i = 0; i < methods.length(); i++) {
                                            items.add(new BranelinSDKPaymentMethods(methods.getJSONObject(i)));
                                        }
                                        if (items.size() > 0) {
                                            // The order id comes from the response data rather
                                            // than the argument. getString throws when
                                            // game_order_id is absent, and because this line sits
                                            // inside the inner try, that case is reported as
                                            // purchaseGetPaymentMethodsParseItemsError even if
                                            // every method parsed.
                                            listener.onPaymentMethods(data.getString("game_order_id"), items);
                                        } else {
                                            listener.onError(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeServerResponseError)
                                                    .message("purchaseGetPaymentMethodsResultListIsEmptyError")
                                                    .message(response.getErrorMessage())
                                                    .detail(response.getBody() == null ? "" : response.getBody().toString())
                                                    .domain(BranelinSDKError.ErrorDomains.SERVER_DOMAIN).build());
                                        }
                                    } catch (Exception e) {
                                        // Also reached when a single entry fails in the
                                        // BranelinSDKPaymentMethods constructor; in that case no
                                        // partial list is delivered.
                                        listener.onError(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeServerResponseError)
                                                .message("purchaseGetPaymentMethodsParseItemsError")
                                                .message(response.getErrorMessage())
                                                .detail(response.getBody() == null ? "" : response.getBody().toString())
                                                .domain(BranelinSDKError.ErrorDomains.SERVER_DOMAIN).build());
                                    }
                                } else {
                                    listener.onError(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeServerResponseError)
                                            .message("purchaseGetPaymentMethodsItemsIsNullError")
                                            .message(response.getErrorMessage())
                                            .detail(response.getBody() == null ? "" : response.getBody().toString())
                                            .domain(BranelinSDKError.ErrorDomains.SERVER_DOMAIN).build());
                                }
                            } catch (Exception e) {
                                listener.onError(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeServerResponseError)
                                        .message("purchaseGetPaymentMethodsParseJsonError")
                                        .message(response.getErrorMessage())
                                        .detail(response.getBody() == null ? "" : response.getBody().toString())
                                        .domain(BranelinSDKError.ErrorDomains.SERVER_DOMAIN).build());
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onError(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeServerResponseError)
                                    .message("purchaseGetPaymentMethodsNetworkError")
                                    .message(response.getErrorMessage())
                                    .detail(response.getBody() == null ? "" : response.getBody().toString())
                                    .domain(BranelinSDKError.ErrorDomains.SERVER_DOMAIN).build());
                        }
                    }
                } else {
                    // An unsuccessful HTTP response is reported as ServerRequestError; the body is
                    // included as detail only when it is present.
                    if (listener != null) {
                        listener.onError(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeServerRequestError)
                                .message("purchaseGetPaymentMethodsNetworkError")
                                .message(response.getErrorMessage())
                                .detail(response.getBody() == null ? "" : response.getBody().toString())
                                .domain(BranelinSDKError.ErrorDomains.SERVER_DOMAIN).build());
                    }
                }
            }

            @Override
            public void onFailure(ApiCall<RequestResult> call, Throwable t) {
                // A transport-level failure is sent with the Throwable as its cause and no
                // response detail, since there is no response to include.
                t.printStackTrace();
                if (listener != null) {
                    listener.onError(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeNetWorkError)
                            .message("purchaseGetPaymentMethodsNetworkError")
                            .cause(t)
                            .domain(BranelinSDKError.ErrorDomains.SERVER_DOMAIN).build());
                }
            }

            @Override
            public long getRetryDelay(int attempt) {
                return 5 * 1000L;
            }
        }, 3);
    }

    @SneakyThrows
    public String buildRequestBody(String gameOrderId, String cpOrderId, String itemId, long price, String currency,
                                   int type, String characterName, String characterId, String serverId,
                                   String serverName, String cpExtraData) {
        JSONObject message = new JSONObject();
        message.put("game_order_id", gameOrderId);
        message.put("cp_order_id", cpOrderId);

        JSONObject item = new JSONObject();
        item.put("id", itemId);
        // A price of zero leaves the price key out of item entirely, rather than sending 0.
        if (price != 0L) {
            item.put("price", price);
        }
        // A blank currency is left out in the same way. For example, price 0 with currency ""
        // gives an item holding only id and type.
        if (!StringUtil.isBlank(currency)) {
            item.put("currency", currency);
        }
        item.put("type", type);
        message.put("item", item);

        JSONObject user = new JSONObject();
        // The character fields are put as given. org.json's put removes a key whose value is null,
        // so a null argument simply leaves that key out.
        user.put("character_name", characterName);
        user.put("character_id", characterId);
        user.put("server_id", serverId);
        user.put("server_name", serverName);
        message.put("character_info", user);

        // Whole seconds, as in the other task bodies: 12345678 ms becomes 12345.
        message.put("timestamp", System.currentTimeMillis() / 1000L);
        message.put("cp_extra_data", cpExtraData);
        // Must come last, after timestamp and cp_extra_data are in place, so that whatever it
        // writes into message covers the complete set of fields before toString.
        WebUtil.encryptSHA256(message);
        return message.toString();
    }
}
