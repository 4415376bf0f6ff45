package com.base.util;

import android.content.Context;

public class ResourceUtil {

    /** Looks a string resource up by name; "" when the game's package has none. */
    public static String getResourceString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
