package com.seldaria.jmdata.config;

import android.content.Context;

/** Keeps the application context the analytics pipeline works in. */
public class ConfigLoader {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }
}
