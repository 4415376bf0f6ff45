/*
 * Stand-in for the Alipay SDK's PayTask. payV2 answers resultStatus 6001 (the user cancelled) unless a
 * test calls setPaidForTest(true); then 9000 with the app-pay response of the order string passed in
 * (its biz_content's out_trade_no and total_amount, and a trade_no computed from the order).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PayTask {
    private static boolean paidForTest;

    /** Tests only: makes the next pays succeed (true) or be cancelled (false, the default). */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> answer = new HashMap<String, String>();
        answer.put("resultStatus", paidForTest ? "9000" : "6001");
        answer.put("result", "");
        if (paidForTest) {
            try {
                JSONObject order = new JSONObject();
                for (String pair : orderInfo.split("&")) {
                    if (pair.startsWith("biz_content=")) {
                        order = new JSONObject(URLDecoder.decode(pair.substring(12), "UTF-8"));
                    }
                }
                answer.put("result", new JSONObject().put("alipay_trade_app_pay_response", new JSONObject()
                        .put("code", "10000").put("msg", "Success")
                        .put("out_trade_no", order.optString("out_trade_no"))
                        .put("total_amount", order.optString("total_amount"))
                        .put("trade_no", UUID.nameUUIDFromBytes(orderInfo.getBytes()).toString().replace("-", ""))).toString());
            } catch (Exception e) {
                answer.put("resultStatus", "4000");
            }
        }
        return answer;
    }
}
