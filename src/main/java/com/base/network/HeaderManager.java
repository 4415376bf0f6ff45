package com.base.network;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The common headers sent with every SDK server call. */
public class HeaderManager {
    private static final HeaderManager INSTANCE = new HeaderManager();

    private final Map<String, String> headers = new ConcurrentHashMap<String, String>();

    public static HeaderManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appKey) {
        putHeader("app_key", appKey);
        putHeader("package_name", context.getPackageName());
    }

    public void putHeader(String name, String value) {
        if (name != null && value != null) {
            headers.put(name, value);
        }
    }

    public Map<String, String> getHeadersMap() {
        return new HashMap<String, String>(headers);
    }
}
