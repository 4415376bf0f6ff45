/*
 * Reads SDK settings from a JSON asset named sdkinfo.res, or from the first asset whose name
 * begins with that name. It parses the file once and caches the JSONObject for the life of the
 * process. Lookups go through ConfigKey, whose labels are the JSON field names. getValue,
 * getValueOrDefault and getBoolean all call loadConfig, which uses double-checked locking on the
 * volatile cache. Helper builders turn selected values into maps or JSON, plus a fixed SDK name
 * and version entry.
 */
package com.branelin.sdk.config;

import android.content.Context;

import com.base.util.LogUtil;
import com.base.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *放在app下的res文件的访问器
 *
 */
public class SdkInfoConfig {
    final static String CONFIG_FILE = "sdkinfo.res";
    /**
     * Written only inside the class lock and read without it; volatile makes a fully built
     * JSONObject visible to other threads once it is assigned.
     */
    private static volatile JSONObject cache = null;
    /**
     * A null context returns true without reading anything. Otherwise all three of game_id,
     * publisher and distributor must be non-blank.
     */
    public static boolean isConfigComplete(Context context) {
        if(context == null) {
            return true;
        }

        if(StringUtil.isBlank(getValue(ConfigKey.KEY_GAMEID,context))) {
            return false;
        }
        if(StringUtil.isBlank(getValue(ConfigKey.KEY_PUBLISHER,context))) {
            return false;
        }
        if(StringUtil.isBlank(getValue(ConfigKey.KEY_DISTRIBUTOR,context))) {
            return false;
        }
        return true;
    }

    public static String getValue(ConfigKey key,Context context) {
        JSONObject o = loadConfig(context);
        if(o == null) {
            return null;
        }
        // optString yields "" for a missing key, so once the config has loaded, callers get ""
        // rather than null.
        return o.optString(key.toString());
    }

    /**
     * Returns dfValue in place of any result StringUtil.isBlank flags, such as the "" that
     * getValue gives for a key absent from the file.
     */
    public static String getValueOrDefault(ConfigKey key,Context context,String dfValue) {
        String ret = getValue(key,context);
        if(StringUtil.isBlank(ret)) {
            return dfValue;
        }
        return ret;
    }

    /**
     * Returns dfValue when no config is loaded, when optBoolean finds no usable boolean under the
     * key, or when anything in the lookup throws.
     */
    public static boolean getBoolean(ConfigKey key,boolean dfValue,Context context) {
        try {
            JSONObject o = loadConfig(context);
            if (o == null) {
                return dfValue;
            }
            return o.optBoolean(key.toString(),dfValue);

        }catch (Exception e) {
            return dfValue;
        }
    }

    /**
     * The first check runs without the lock, for the common cached case. The second check, inside
     * the lock, stops a thread that waited from reading the asset again after another thread has
     * filled the cache.
     */
    private static JSONObject loadConfig(Context context) {
        if (cache != null) {
            return cache;
        }
        synchronized (SdkInfoConfig.class) {
            if (cache != null) {
                return cache;
            }
            LogUtil.e("testLoggetPropertyContent");
            InputStream is = null;
            StringBuilder builder = new StringBuilder();
            try {
                // Failures to open the exact name are swallowed so the prefix search below can
                // run.
                try {
                    is = context.getAssets().open(CONFIG_FILE);
                } catch (Throwable e) {

                }
                if (is == null) {
                    String configFile = null;
                    // fall back to the first asset whose name starts with the config file name
                    for (String s : context.getAssets().list("")) {
                        if (s.startsWith(CONFIG_FILE)) {
                            configFile = s;
                            break;
                        }
                    }

                    if (configFile == null) {
                        LogUtil.e("djtest not found configFile");
                        // Thrown only to reach the catch below, which installs an empty config.
                        throw new Exception("not found configFile");
                    }
                    is = context.getAssets().open(configFile);
                }

                BufferedReader bfReader = new BufferedReader(
                        new InputStreamReader(is));
                String line = null;
                // Lines are appended with no separator, so the parsed text is the file with its
                // line breaks removed.
                while ((line = bfReader.readLine()) != null) {
                    builder.append(line);
                }
                String ret = builder.toString();
                cache = new JSONObject(ret);
                LogUtil.e("testLoggetPropertyContent finish:" + ret);
            } catch (Exception e) {
                LogUtil.e("testLoggetPropertyContent error");
                e.printStackTrace();
                // Any failure caches an empty object: a missing asset, unparsable text, or a null
                // context (whose getAssets call throws inside this try). The asset is then not
                // read again; later getValue calls return "" and getBoolean returns its default.
                cache = new JSONObject();
            } finally {
                // Closing here releases the stream on both the success path and the failure path.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return cache;
    }
    
    /**
     * Each constant's label, not its Java name, is the JSON field read from the asset.
     */
    public enum ConfigKey {
        // sdk基础配置相关
        KEY_GAMEID("game_id"),
        KEY_PUBLISHER("publisher"),
        KEY_DISTRIBUTOR("distributor"),
        KEY_API_HOST("api_host"),
        KEY_TOUTIAO_MOBILE_APPID("toutiao_mobile_appid"),
        KEY_TOUTIAO_CHANNEL("toutiao_channel"),
        KEY_TOUTIAO_APPNAME("toutiao_appname"),

        //OPPO 配置
        KEY_OPPO_APPAPPSECRET("oppo_app_secret"),
        //VIVO 配置
        KEY_VIVO_APPID("vivo_appid"),

        //Google Play 配置
        KEY_GOOGLE_PLAY_GAMES_CLIENT_ID("google_play_games_client_id"),
        KEY_GOOGLE_PLAY_PUBLIC_KEY("google_play_public_key"),

        //BUGLY 配置
        KEY_BUGLY_APPID("bugly_app_id"),

        // af相关配置
        KEY_APPSFLYER_KEY("appsflyer_dev_key"),
        KEY_AF_COLLECT_ANDROID_ID("af_collect_android_id"),

        // sdk开关相关
        KEY_DISABLE_LOGIN("disable_login"),
        KEY_DISABLE_PURCHASE("disable_purchase"),
        KEY_ENABLE_START_PUSH("enable_start_push"),

        //AF 商店标志
        KEY_AF_OUT_OF_STORE("af_out_of_store"),

        KEY_ENABLE_CUSTOM_ACTIVITY("none_custom_activity");

        private String label;

        ConfigKey(String label) {
            this.label = label;
        }

        /**
         * Returning the label lets callers pass key.toString() straight into JSONObject lookups,
         * so changing a label changes which field is read.
         */
        @Override
        public String toString() {
            return this.label;
        }
    }



    /**
     * Always a one-element array holding the name and version map from getSdkInfoMap.
     */
    public static JSONArray getModuleArray() {
        JSONArray ary = new JSONArray();
        ary.put(new JSONObject(getSdkInfoMap()));
        return ary;
    }

    public static Map<String, Object> getSdkInfoMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", "BRANELIN_SDK");
        map.put("version", 1);
        return map;
    }

    public static JSONObject getSdkPayload(Context context) {
        return new JSONObject(getPublisherInfo(context));
    }

    /**
     * Builds a fresh JSONObject on each call from the cached config; the catch covers the checked
     * JSONException that put declares.
     */
    public static JSONObject getGameInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("game_id", getValue(ConfigKey.KEY_GAMEID,context));
            info.put("publisher",  getValue(ConfigKey.KEY_PUBLISHER,context));
            info.put("distributor",  getValue(ConfigKey.KEY_DISTRIBUTOR,context));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * Holds the same values as getGameInfo minus game_id, in a new mutable HashMap; getSdkPayload
     * wraps this map in JSON.
     */
    public static Map<String, Object> getPublisherInfo(Context context) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("publisher",  getValue(ConfigKey.KEY_PUBLISHER,context));
        map.put("distributor",  getValue(ConfigKey.KEY_DISTRIBUTOR,context));
        return map;
    }

}
