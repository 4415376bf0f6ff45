/*
 * Starts a runtime permission request, reporting success at once when every permission is already
 * held and otherwise handing the work to PermissionManager's fragment delegate.
 */
package com.base.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.base.permission.inteface.PermissionCallback;
import com.base.util.io.PreferencesUtil;

public class PermissionRequester {

    private static final String TAG = "com.base.permission.c";
    /**
     * 申请权限
     * 已拥有全部权限时直接回调 onAllGranted，否则记录已申请过并通过Fragment批量申请
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissions(Context context, final String[] permissions, final PermissionCallback callback) {
        if (PermissionUtils.hasAllPermissions(context, permissions)) {
            // 已拥有全部权限，无需申请
            callback.onAllGranted();
            return;
        }

        // Stores the asked-once flag in preferences only the first time, so later calls leave it
        // as is.
        if (!PermissionUtils.isAskedOnce(context)) {
            PreferencesUtil.putBoolean(context,PermissionUtils.PREFS_NAME,
                    PermissionUtils.KEY_ASK_ONCE,Boolean.TRUE);
        }
        // The cast requires context to be an Activity; any other Context throws ClassCastException
        // here.
        PermissionManager.requestPermissionsInFragment((Activity)context, callback, permissions);
    }

}
