/*
 * The stand-in server's ad paths: the AB setting of an ads key (the game's in-game online params) and its
 * ad configuration (which units serve which game entry, their types and prices, the interstitial caps).
 * Both answers are computed from the request's ads key and puid; a test or the example may set the
 * configuration or the params of a key, other keys get a small default.
 */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdRoutes {
    public static final String AB_SETTING_PATH = "ads/ab_setting";
    public static final String CONFIG_PATH = "ads/config";
    /** Where AdMasterManager.useDebugHost(true) fetches the configuration. */
    public static final String DEBUG_CONFIG_PATH = "test/ads/config";

    public static final Map<String, JSONObject> configs = new ConcurrentHashMap<String, JSONObject>();
    public static final Map<String, JSONObject> onlineParams = new ConcurrentHashMap<String, JSONObject>();

    static void register(GameServer server) {
        server.route(AB_SETTING_PATH, request -> {
            JSONObject asked = request.json();
            String key = asked.optString("ads_key");
            JSONObject params = onlineParams.containsKey(key) ? onlineParams.get(key)
                    : new JSONObject().put("ads_key", key).put("road", road(asked.optString("puid")));
            return new JSONObject().put("code", 0).put("online_params", params).toString();
        });
        server.route(CONFIG_PATH, AdRoutes::config);
        server.route(DEBUG_CONFIG_PATH, AdRoutes::config);
    }

    /** The AB group of a device. */
    static String road(String puid) {
        return (puid.hashCode() & 1) == 0 ? "A" : "B";
    }

    private static String config(GameServer.Request request) throws JSONException {
        JSONObject asked = request.json();
        String key = asked.optString("ads_key");
        JSONObject config = new JSONObject((configs.containsKey(key) ? configs.get(key) : defaultConfig(key)).toString());
        return config.put("code", 0).put("rule_name", "rule_" + key).put("road_name", road(asked.optString("puid")))
                .put("ad_model_name", "model_v" + asked.optString("api_version", "2")).toString();
    }

    /** Two reward units (revive shows the dearer), one interstitial unit for two entries, named after the key. */
    static JSONObject defaultConfig(String key) throws JSONException {
        String high = key + "_rv_high";
        String low = key + "_rv_low";
        String ins = key + "_ins";
        return new JSONObject()
                .put("units", new JSONObject().put(high, unit("reward", 0.03)).put(low, unit("reward", 0.01))
                        .put(ins, unit("interstitial", 0.008)))
                .put("entries", new JSONObject().put("revive", new JSONArray().put(low).put(high))
                        .put("double_gold", new JSONArray().put(low)).put("level_end", new JSONArray().put(ins))
                        .put("pause", new JSONArray().put(ins)))
                .put("ins_strategy", true).put("ins_daily_cap", 20);
    }

    private static JSONObject unit(String type, double price) throws JSONException {
        return new JSONObject().put("type", type).put("price", price);
    }
}
