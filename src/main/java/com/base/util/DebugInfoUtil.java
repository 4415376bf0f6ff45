package com.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class DebugInfoUtil {
    private static boolean debug;

    public static void init(Context context) {
        debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebug() {
        return debug;
    }
}
