package com.galvono;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.base.network.HeaderManager;
import com.base.util.StringUtil;
import com.base.util.ThreadUtil;
import com.base.util.io.PreferencesUtil;
import com.branelin.sdk.config.SdkInfoConfig;
import com.branelin.sdk.net.ApiClient;
import com.lansania.mobileads.JDInterstitalManager;
import com.lansania.mobileads.JDRewardManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

/**
 * The ad scheduler (formerly JDAdManager): fetches the ad configuration of the game's ads key from the SDK
 * server, keeps which units serve which game entry and their prices, preloads the units, follows each
 * unit's status and answers which loaded unit an entry shows. Keeps the daily show counts, per day.
 */
public class AdMasterManager {
    static final String TAG = "AdMasterManager";
    static final String CONFIG_PATH = "ads/config";
    static final String DEBUG_PATH = "test/";
    static final String PREFS = "branelin_ads";
    static final String PREFS_DAILY = "branelin_ads_daily";

    public static boolean debugEnabled = false;
    public static boolean statusDumpEnabled = false;
    /** A host that replaces api_host for the ad configuration; empty means api_host. */
    public static String localConfig = null;
    public static String ruleName = null;
    public static String roadName = null;
    public static String adModelName = null;
    public static long lastRefreshTime = 0;
    public static boolean interstitialStrategyEnabled = false;
    /** When the last interstitial was dismissed: the interval between interstitials counts from it. */
    public static long lastInterstitialDismissTime = 0;

    private static boolean debugHost = false;
    private static String apiVersion = "2";
    private static int insDailyCap = Integer.MAX_VALUE;
    private static long insIntervalMs = 0;
    private static final Map<String, List<String>> entryUnits = new HashMap<String, List<String>>();
    private static final Map<String, String> unitTypes = new HashMap<String, String>();
    private static final Map<String, Double> unitPrices = new HashMap<String, Double>();
    private static final Map<String, AdStatus> statuses = new HashMap<String, AdStatus>();
    private static final Map<String, String> tempValues = new HashMap<String, String>();

    public static void useDebugHost(boolean use) {
        debugHost = use;
    }

    public static void useLegacyApiVersion() {
        apiVersion = "1";
    }

    public static String apiHost(Context context) {
        return SdkInfoConfig.getValueOrDefault(SdkInfoConfig.ConfigKey.KEY_API_HOST, context, ApiClient.DEFAULT_API_HOST);
    }

    /** Fetches the configuration of LManager's ads key and puid, then preloads its units. */
    public static void init(final Context context) throws JSONException {
        lastRefreshTime = System.currentTimeMillis();
        LManager.LansaniaInit();
        JDRewardManager.setLoadVideoListener();
        final String url = (StringUtil.isBlank(localConfig) ? apiHost(context) : localConfig)
                + (debugHost ? DEBUG_PATH : "") + CONFIG_PATH;
        final JSONObject body = new JSONObject().put("ads_key", LManager.cgi).put("puid", LManager.currentPuid)
                .put("pn", LManager.pn).put("api_version", apiVersion);
        ThreadUtil.runInBackground(() -> {
            String config = null;
            String failure = null;
            try {
                config = post(url, body).toString();
            } catch (Exception e) {
                failure = String.valueOf(e);
            }
            final String fetched = config;
            final String reason = failure;
            ThreadUtil.runOnMainThread(() -> configArrived(context, fetched, reason));
        });
    }

    /** Uses the fetched configuration, or the last one kept when the fetch failed. */
    private static void configArrived(Context context, String config, String failure) {
        if (config != null) {
            PreferencesUtil.putString(context, PREFS, "config", config);
            LManager.MediationGetConfigSucc();
        } else {
            config = PreferencesUtil.getString(context, PREFS, "config", null);
            LManager.MediationGetConfigFailed(failure, config != null);
        }
        try {
            if (config != null) {
                apply(new JSONObject(config));
                LManager.LansaniaInitSucc();
                for (String adUnit : unitTypes.keySet()) {
                    load(adUnit);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "bad ad configuration: " + e);
        }
    }

    static void apply(JSONObject config) throws JSONException {
        ruleName = config.optString("rule_name", null);
        roadName = config.optString("road_name", null);
        adModelName = config.optString("ad_model_name", null);
        interstitialStrategyEnabled = config.optBoolean("ins_strategy");
        insDailyCap = config.optInt("ins_daily_cap", Integer.MAX_VALUE);
        insIntervalMs = config.optLong("ins_interval_s") * 1000;
        JSONObject units = config.getJSONObject("units");
        for (Iterator<String> it = units.keys(); it.hasNext(); ) {
            String adUnit = it.next();
            unitTypes.put(adUnit, units.getJSONObject(adUnit).getString("type"));
            unitPrices.put(adUnit, units.getJSONObject(adUnit).optDouble("price", 0));
        }
        JSONObject entries = config.getJSONObject("entries");
        for (Iterator<String> it = entries.keys(); it.hasNext(); ) {
            String entry = it.next();
            JSONArray list = entries.getJSONArray(entry);
            List<String> adUnits = new ArrayList<String>();
            for (int i = 0; i < list.length(); i++) {
                adUnits.add(list.getString(i));
            }
            entryUnits.put(entry, adUnits);
        }
    }

    private static void load(String adUnit) {
        if (LManager.AD_TYPE_VIDEO.equals(unitTypes.get(adUnit))) {
            JDRewardManager.ManagerLoadRewardedVideo(adUnit);
        } else if (LManager.AD_TYPE_INSERT.equals(unitTypes.get(adUnit))) {
            JDInterstitalManager.LoadInterstitial(adUnit,
                    LManager.mContext instanceof Activity ? (Activity) LManager.mContext : null);
        }
    }

    /** The loaded unit of the entry and type with the highest price; "" when none may show. */
    public static String getSuitableAdUnit(String entry, String adType) {
        String best = "";
        boolean capped = LManager.AD_TYPE_INSERT.equals(adType) && interstitialStrategyEnabled
                && (getDailyShowCount("ins", null) >= insDailyCap || System.currentTimeMillis() - lastInterstitialDismissTime < insIntervalMs);
        List<String> adUnits = entryUnits.get(entry);
        for (int i = 0; !capped && adUnits != null && i < adUnits.size(); i++) {
            String adUnit = adUnits.get(i);
            if (adType.equals(unitTypes.get(adUnit)) && statuses.get(adUnit) == AdStatus.AD_STATUS_LOAD_SUCCESS
                    && (best.isEmpty() || getAdUnitPrice(adUnit) > getAdUnitPrice(best))) {
                best = adUnit;
            }
        }
        if (debugEnabled) {
            Log.i(TAG, "getSuitableAdUnit " + entry + " " + adType + " -> " + best);
        }
        return best;
    }

    /** Records a unit's status; a unit that was shown and closed is loaded again. */
    public static void updateAdStatus(final String adUnit, AdStatus status, String placementId) {
        statuses.put(adUnit, status);
        if (statusDumpEnabled) {
            Log.i(TAG, adUnit + " (" + placementId + ") -> " + status + "; all units: " + statuses);
        }
        if (status == AdStatus.AD_STATUS_CLOSE_ADD && unitTypes.containsKey(adUnit)) {
            ThreadUtil.runOnMainThread(() -> load(adUnit), 0);
        }
        if ((status == AdStatus.AD_STATUS_LOAD_SUCCESS || status == AdStatus.AD_STATUS_LOAD_FAIL)
                && !statuses.containsValue(AdStatus.AD_STATUS_LOAD_ING)) {
            LManager.LansaniaBatchLoadFinish();
        }
    }

    /** The status of every configured unit of the ad type, at the moment one of them is shown. */
    public static Map<String, String> getCacheStatus(String adUnit, String adentry, String adtype) {
        Map<String, String> cache = new HashMap<String, String>();
        for (Map.Entry<String, String> unit : unitTypes.entrySet()) {
            if (unit.getValue().equals(adtype)) {
                cache.put(unit.getKey(), String.valueOf(statuses.get(unit.getKey())));
            }
        }
        return cache;
    }

    public static double getAdUnitPrice(String adUnit) {
        Double price = unitPrices.get(adUnit);
        return price == null ? 0 : price;
    }

    /** Notes the game entry a unit is shown for, until the unit is closed. */
    public static void setTempValue(String adUnit, String entry) {
        tempValues.put(adUnit, entry);
    }

    public static String getTempValue(String adUnit) {
        return tempValues.get(adUnit);
    }

    public static void removeTempValue(String adUnit) {
        tempValues.remove(adUnit);
    }

    /** Adds a show of the type (and network, when given) to today's counts, kept across starts. */
    public static void addDailyShowCount(String type, String networkType) {
        String key = networkType == null ? type : type + "_" + networkType;
        SharedPreferences counts = dailyCounts();
        counts.edit().putInt(key, counts.getInt(key, 0) + 1).apply();
    }

    static int getDailyShowCount(String type, String networkType) {
        return dailyCounts().getInt(networkType == null ? type : type + "_" + networkType, 0);
    }

    /** Today's counts: those of another day are dropped. */
    private static SharedPreferences dailyCounts() {
        SharedPreferences counts = LManager.mContext.getSharedPreferences(PREFS_DAILY, Context.MODE_PRIVATE);
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (!today.equals(counts.getString("date", null))) {
            counts.edit().clear().putString("date", today).apply();
        }
        return counts;
    }

    /** POSTs the JSON body with the SDK headers and returns the JSON answer. Call off the main thread. */
    public static JSONObject post(String url, JSONObject body) throws IOException, JSONException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            for (Map.Entry<String, String> header : HeaderManager.getInstance().getHeadersMap().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            if (conn.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
            }
            Scanner answer = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
            return new JSONObject(answer.hasNext() ? answer.next() : "");
        } finally {
            conn.disconnect();
        }
    }
}
