/*
 * The game server's purchase paths, with the catalog, orders and purchases kept in memory.
 * Choices the SDK does not fix:
 * - catalog item {id, display_name, price (minor units), currency, formatted_price, type: 1 consumable, 2 subscription};
 * - getPaymentMethods makes an order "SDK-<n>" for the item, owned by character_info.character_id or else by the
 *   account of the "session-token" header, offering the methods of the distributor the last "get" named:
 *   GOOGLE_PLAY: GOOGLE_PLAY_STORE; OPPO: OPPO_PAY; VIVO: VIVO_PAY; other: ALI_PAY, WECHAT_PAY, WEB_WECHAT_PAY, WEB_ALI_PAY.
 *   A method is {type, store_item_id, payload (= type), price, currency};
 * - getPaymentParams answers {payment_id "PAY-<n>", params} for the method named by the payload (else the first):
 *   GOOGLE_PLAY_STORE {package_name, sku, type inapp|subs, developer_payload = game_order_id};
 *   ALI_PAY {orderInfo "biz_content=" + URL-encoded {out_trade_no = payment_id, subject, total_amount}};
 *   WECHAT_PAY {appid, partnerid, prepayid, noncestr, timestamp, package, sign}; VIVO_PAY {trans_no, access_key,
 *   product_des}; OPPO_PAY {callback_url} (payment_id is the OPPO order number); WEB_WECHAT_PAY {mweb_url, referer_domain},
 *   WEB_ALI_PAY {form}, both leading to the H5 cashier page h5pay/<payment_id>, which a POST pays;
 * - a validation marks the order paid: Google by purchase_data.developerPayload (the order id) and productId,
 *   the others by payment_id with a non-blank store transaction id, OPPO by OPPO's notice {partnerOrder = payment_id} to
 *   oppo/notify; the Google receipt (purchase_data, its
 *   purchaseToken, or either in Base64) then finds the order for querySubscriptionByReceipt;
 * - getPurchasedItems lists the owner's paid orders, signed with WebUtil over the whole reply:
 *   consumable {game_order_id, item_id, purchase_time, consume_time, consume_state 0|1} (times in ms),
 *   subscription {game_order_id, item_id, valid_time, invalid_time (+30 days), state 1};
 * - codes: 4004 unknown item, order or payment, 4006 order not paid, 4007 store data missing or not matching.
 */
package server;

import com.base.util.WebUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PurchaseRoutes {
    static final long SUBSCRIPTION_MS = 30L * 24 * 3600 * 1000;

    /** One order: made by getPaymentMethods, paid by a validation, consumed by consume. */
    public static class Order {
        public final String id;
        public final JSONObject item;
        public final String owner;
        public final JSONArray methods = new JSONArray();
        public long purchaseTime;
        public long consumeTime;

        Order(String id, JSONObject item, String owner) {
            this.id = id;
            this.item = item;
            this.owner = owner;
        }

        boolean subscription() {
            return item.optInt("type") == 2;
        }
    }

    /** The catalog getCatalog answers, by item id. */
    public final Map<String, JSONObject> catalog = new ConcurrentHashMap<String, JSONObject>();
    public final List<Order> orders = new CopyOnWriteArrayList<Order>();
    private final Map<String, Order> byPayment = new ConcurrentHashMap<String, Order>();
    private final Map<String, Order> byReceipt = new ConcurrentHashMap<String, Order>();

    PurchaseRoutes(final GameServer server) throws Exception {
        item("gem_100", "100 Gems", 99, 1);
        item("vip_month", "VIP Month", 499, 2);
        server.route("getCatalog", request -> GameServer.envelope(0, "ok", new JSONObject().put("items", new JSONArray(catalog.values()))));
        server.signedRoute("getPaymentMethods", request -> {
            JSONObject body = request.json();
            JSONObject item = catalog.get(body.getJSONObject("item").optString("id"));
            if (item == null) {
                return GameServer.envelope(4004, "unknown item", null);
            }
            String owner = body.getJSONObject("character_info").optString("character_id");
            AccountRoutes.Account account = server.accounts.account(request.header("session-token"));
            Order order = new Order(String.format("SDK-%04d", orders.size() + 1), item, owner.isEmpty() && account != null ? account.id : owner);
            String d = server.distributor;
            for (String type : "GOOGLE_PLAY".equals(d) ? new String[]{"GOOGLE_PLAY_STORE"} : "OPPO".equals(d) ? new String[]{"OPPO_PAY"}
                    : "VIVO".equals(d) ? new String[]{"VIVO_PAY"} : new String[]{"ALI_PAY", "WECHAT_PAY", "WEB_WECHAT_PAY", "WEB_ALI_PAY"}) {
                order.methods.put(new JSONObject().put("type", type).put("store_item_id", item.getString("id")).put("payload", type)
                        .put("price", item.getLong("price")).put("currency", item.getString("currency")));
            }
            orders.add(order);
            return GameServer.envelope(0, "ok", new JSONObject().put("game_order_id", order.id).put("payment_methods", order.methods));
        });
        server.signedRoute("getPaymentParams", request -> {
            JSONObject body = request.json();
            Order order = order(body.optString("game_order_id"));
            if (order == null) {
                return GameServer.envelope(4004, "unknown order", null);
            }
            String type = order.methods.getJSONObject(0).getString("type");
            for (int i = 0; i < order.methods.length(); i++) {
                if (order.methods.getJSONObject(i).getString("payload").equals(body.optString("payment_method_payload"))) {
                    type = order.methods.getJSONObject(i).getString("type");
                }
            }
            String paymentId = "PAY-" + (byPayment.size() + 1);
            byPayment.put(paymentId, order);
            String sku = order.item.getString("id");
            JSONObject params = new JSONObject();
            if ("GOOGLE_PLAY_STORE".equals(type)) {
                params.put("package_name", request.header("package_name")).put("sku", sku)
                        .put("type", order.subscription() ? "subs" : "inapp").put("developer_payload", order.id);
            } else if ("ALI_PAY".equals(type)) {
                params.put("orderInfo", "biz_content=" + URLEncoder.encode(new JSONObject().put("out_trade_no", paymentId).put("subject", sku)
                        .put("total_amount", order.item.getLong("price")).toString(), "UTF-8"));
            } else if ("WECHAT_PAY".equals(type)) {
                params.put("appid", "wx_" + request.header("app_key")).put("partnerid", "mch_" + request.header("app_key"))
                        .put("prepayid", "prepay_" + paymentId).put("noncestr", paymentId).put("package", "Sign=WXPay")
                        .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("sign", WebUtil.encryptSHA256ReturnSign(params, "secret", paymentId));
            } else if ("VIVO_PAY".equals(type)) {
                params.put("trans_no", "vivo_" + paymentId).put("access_key", WebUtil.encryptSHA256ReturnSign(params, "secret", paymentId))
                        .put("product_des", order.item.getString("display_name"));
            } else if ("OPPO_PAY".equals(type)) {
                params.put("callback_url", GameServer.HOST + "oppo/notify");
            } else if ("WEB_WECHAT_PAY".equals(type) || "WEB_ALI_PAY".equals(type)) {
                String page = GameServer.HOST + "h5pay/" + paymentId;
                server.route("h5pay/" + paymentId, cashier -> "POST".equals(cashier.method) ? paid(order)
                        : "<html><body>" + sku + "<form method=\"post\"><button>Pay</button></form></body></html>");
                if ("WEB_WECHAT_PAY".equals(type)) {
                    params.put("mweb_url", page).put("referer_domain", GameServer.HOST);
                } else {
                    params.put("form", "<form action=\"" + page + "\"></form><script>document.forms[0].submit();</script>");
                }
            }
            return GameServer.envelope(0, "ok", new JSONObject().put("payment_id", paymentId).put("params", params));
        });
        server.signedRoute("validateGooglePlayReceipt", request -> {
            String data = request.json().optString("purchase_data");
            JSONObject purchase = new JSONObject(data.isEmpty() ? "{}" : data);
            Order order = order(purchase.optString("developerPayload"));
            if (order == null || !order.item.getString("id").equals(purchase.optString("productId")) || purchase.optInt("purchaseState") != 0) {
                return GameServer.envelope(4007, "purchase does not match an order", null);
            }
            byReceipt.put(data, order);
            byReceipt.put(purchase.optString("purchaseToken"), order);
            return paid(order);
        });
        validation(server, "validateAliPayResult", "trade_no");
        validation(server, "validateWechatPayResult", "transaction_id");
        validation(server, "validateVivoPayResult", "order_number");
        server.route("oppo/notify", request -> {
            Order order = byPayment.get(request.json().optString("partnerOrder"));
            return order == null ? GameServer.envelope(4004, "unknown payment", null) : paid(order);
        });
        server.signedRoute("getPurchasedItems", request -> {
            String owner = request.json().optString("character_id");
            JSONArray consumables = new JSONArray();
            JSONArray subscriptions = new JSONArray();
            for (Order order : orders) {
                if (order.purchaseTime > 0 && order.owner.equals(owner)) {
                    (order.subscription() ? subscriptions : consumables).put(itemJson(order));
                }
            }
            JSONObject reply = GameServer.envelopeJson(0, "ok", new JSONObject().put("consumable_items", consumables).put("subscriptions", subscriptions));
            reply.getJSONObject("data").put("sign", WebUtil.encryptSHA256ReturnSign(reply, "secret", "YOUR_APP_SECRET"));
            return reply.toString();
        });
        server.signedRoute("consume", request -> {
            Order order = order(request.json().optString("game_order_id"));
            if (order == null || order.purchaseTime == 0) {
                return GameServer.envelope(order == null ? 4004 : 4006, "order unknown or not paid", null);
            }
            order.consumeTime = order.consumeTime > 0 ? order.consumeTime : System.currentTimeMillis();
            return GameServer.envelope(0, "ok", null);
        });
        server.signedRoute("querySubscriptionByReceipt", request -> {
            String receipt = request.json().optString("receipt");
            Order order = byReceipt.get(receipt);
            if (order == null) {
                try {
                    order = byReceipt.get(new String(Base64.getDecoder().decode(receipt), StandardCharsets.UTF_8));
                } catch (IllegalArgumentException e) {
                    order = null;
                }
            }
            if (order == null || !order.subscription()) {
                return GameServer.envelope(4004, "no subscription for this receipt", null);
            }
            return GameServer.envelope(0, "ok", new JSONObject().put("subscription", itemJson(order)));
        });
    }

    private void item(String id, String name, long price, int type) throws Exception {
        catalog.put(id, new JSONObject().put("id", id).put("display_name", name).put("price", price).put("currency", "USD")
                .put("formatted_price", String.format("$%d.%02d", price / 100, price % 100)).put("type", type));
    }

    private void validation(GameServer server, String path, final String storeIdField) {
        server.signedRoute(path, request -> {
            JSONObject body = request.json();
            Order order = byPayment.get(body.optString("payment_id"));
            if (order == null || body.optString(storeIdField).isEmpty()) {
                return GameServer.envelope(order == null ? 4004 : 4007, "unknown payment or no " + storeIdField, null);
            }
            return paid(order);
        });
    }

    private static String paid(Order order) throws Exception {
        order.purchaseTime = order.purchaseTime > 0 ? order.purchaseTime : System.currentTimeMillis();
        return GameServer.envelope(0, "ok", null);
    }

    private Order order(String id) {
        for (Order order : orders) {
            if (order.id.equals(id)) {
                return order;
            }
        }
        return null;
    }

    private static JSONObject itemJson(Order order) throws Exception {
        JSONObject json = new JSONObject().put("game_order_id", order.id).put("item_id", order.item.getString("id"));
        if (order.subscription()) {
            return json.put("valid_time", order.purchaseTime).put("invalid_time", order.purchaseTime + SUBSCRIPTION_MS).put("state", 1);
        }
        return json.put("purchase_time", order.purchaseTime).put("consume_time", order.consumeTime)
                .put("consume_state", order.consumeTime > 0 ? 1 : 0);
    }
}
