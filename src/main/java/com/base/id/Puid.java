package com.base.id;

import android.content.Context;

import com.base.util.StringUtil;
import com.base.util.io.PreferencesUtil;

import java.util.UUID;

/** The device's SDK id: made once, kept across starts. */
public class Puid {
    private static final String FILE = "branelin_puid";
    private static final String KEY = "puid";

    public static synchronized String getPuid(Context context) {
        String puid = PreferencesUtil.getString(context, FILE, KEY, null);
        if (StringUtil.isBlank(puid)) {
            puid = UUID.randomUUID().toString().replace("-", "");
            PreferencesUtil.putString(context, FILE, KEY, puid);
        }
        return puid;
    }
}
