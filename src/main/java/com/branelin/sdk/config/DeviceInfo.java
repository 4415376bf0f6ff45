/*
 * Collects basic device facts into a map: brand, model, a fixed "android" system name, OS release,
 * default locale and, when available, the idfa from FingerInfo. toJson wraps that map in a
 * JSONObject. One shared instance is created lazily through a holder class.
 */
package com.branelin.sdk.config;

import android.content.Context;
import android.text.TextUtils;

import com.base.device.FingerInfo;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class DeviceInfo {
    /**
     * The JVM initializes this nested class only when getInstance first touches it, so the
     * instance is created lazily and once, without explicit locking.
     */
    static class DeviceInfoHolder{
        static DeviceInfo INSTANCE = new DeviceInfo();
    }

    private DeviceInfo (){}

    public static DeviceInfo getInstance() {
        return DeviceInfoHolder.INSTANCE;
    }


    public JSONObject toJson(Context context) {
        return new JSONObject(buildInfo(context));
    }

    public Map<String, Object> buildInfo(Context context) {
        final FingerInfo finger = FingerInfo.getFinger(context);
        Map<String,Object> ret = new HashMap<String, Object>();
        // "NULL" stands in for any value that is empty or whose read throws, so brand, model,
        // system_ver and locale are always present in the map.
        String strtmp =  "NULL";
        try {
            strtmp = android.os.Build.BRAND;
            if (TextUtils.isEmpty(strtmp)) {
                strtmp = "NULL";
            }
        } catch (Exception e) {
        }
        ret.put("brand",strtmp);
        strtmp =  "NULL";
        try {
            strtmp = android.os.Build.MODEL;
            if (TextUtils.isEmpty(strtmp)) {
                strtmp = "NULL";
            }
        } catch (Exception e) {
        }
        ret.put("model",strtmp);
        ret.put("system","android");
        strtmp =  "NULL";
        try {
            strtmp = android.os.Build.VERSION.RELEASE;
            if (TextUtils.isEmpty(strtmp)) {
                strtmp = "NULL";
            }
        } catch (Exception e) {
        }
        ret.put("system_ver",strtmp);
        strtmp =  "NULL";
        try{
            // Joins language and country with a dash, e.g. "en" and "US" give "en-US"; a locale
            // with no country gives "en-".
            strtmp = (Locale.getDefault().getLanguage())+ '-'+ (Locale.getDefault().getCountry());
        }catch(Exception e){
            e.printStackTrace();
        }

        ret.put("locale", strtmp);

        // The idfa key is left out entirely when FingerInfo reports null or the same "NULL"
        // placeholder.
        if (finger.getIdfa() != null && !finger.getIdfa().equals("NULL")) {
            ret.put("idfa",finger.getIdfa());
        }
        return ret;
    }
}
