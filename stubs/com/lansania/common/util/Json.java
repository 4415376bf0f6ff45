/* Stand-in for the LansaNia ad-mediation SDK (a MoPub fork): its JSON helpers. */
package com.lansania.common.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Json {
    public static Map<String, String> jsonStringToMap(String json) throws JSONException {
        Map<String, String> map = new HashMap<String, String>();
        JSONObject object = new JSONObject(json);
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, object.getString(key));
        }
        return map;
    }

    public static String mapToJsonString(Map<String, String> map) {
        return new JSONObject(map).toString();
    }
}
