package com.base.log.config;

import android.content.Context;

public class ApplicationContextHolder {
    private static Context context;

    public static void holdContext(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }
}
