package com.seldaria.jmdata.comman;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Parameters added to every later event. */
public class GlobalParams {
    private static final Map<String, Object> PARAMS = new ConcurrentHashMap<String, Object>();

    public static void put(String key, Object value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            PARAMS.remove(key);
        } else {
            PARAMS.put(key, value);
        }
    }

    public static boolean remove(String key) {
        return key != null && PARAMS.remove(key) != null;
    }

    public static void appendTo(Event event) {
        for (Map.Entry<String, Object> entry : PARAMS.entrySet()) {
            event.add(entry.getKey(), entry.getValue());
        }
    }
}
