package com.base.util;

import android.content.Context;

import com.base.util.io.PreferencesUtil;

public class LauncherUtil {
    private static final String FILE = "sdk_launcher";
    private static final String KEY_LAST_LAUNCH = "last_launch";

    /** Records the launch that fetched the online parameters. */
    public static void onLauncher(Context context) {
        PreferencesUtil.putString(context, FILE, KEY_LAST_LAUNCH, String.valueOf(System.currentTimeMillis()));
    }
}
