package com.base.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.base.util.LogUtil;
import com.base.util.ResourceUtil;
import com.base.util.io.PreferencesUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;

public final class PermissionUtils {
    public static String PREFS_NAME = "sdk_game_info";
    public static String KEY_ASK_ONCE = "isAskOnce";
    public static String KEY_UPLOAD_IMG_ASKED = "isUploadImgAsked";
    public static String KEY_ACCOUNT_ASKED = "isAccountAsked";
    public static String KEY_SHOOT_ASKED = "isShootAsked";
    public static String KEY_HAS_REFUSED = "isHasRefused";
    public static String KEY_SETTING = "setting";
    public static String KEY_RETRY = "retry";
    public static String KEY_CANCEL = "cancel";
    /**
     * A single static slot; setCurrentRequest replaces any earlier request.
     */
    public static PermissionRequest currentRequest;

    /**
     * 适应换行,这里没办法,只能用反射了
     *
     * @param dialog
     */
    public static void wrapDialogText(Dialog dialog) {
        try {
            // Reaches AlertDialog internals by field names; if a platform build lacks them, the
            // exception is printed and the text keeps its default layout.
            Field field = AlertDialog.class.getDeclaredField("mAlert");
            field.setAccessible(true);
            Object obj = field.get(dialog);
            field = obj.getClass().getDeclaredField("mMessageView");
            field.setAccessible(true);
            TextView mMessageView = (TextView) field.get(obj);
            mMessageView.setSingleLine(false);

            // The title is handled after the message, so a failure on the message skips the title
            // too.
            field = obj.getClass().getDeclaredField("mTitleView");
            field.setAccessible(true);
            TextView mTitleView = (TextView) field.get(obj);
            mTitleView.setSingleLine(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty array yields true; a null array throws NullPointerException.
     */
    public static boolean hasAllPermissions(Context context, String[] permissions) {
        for (int i = 0, length = permissions.length; i < length; i++) {
            if (ContextCompat.checkSelfPermission(context, permissions[i]) == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }

        return true;
    }

    /**
     * 拼接权限，用于hashMap的key，一般用来标识确定的权限请求
     */
    public static String joinPermissions(String[] permissions) {
        // Null and empty both give "". No separator is used: {"a","b"} gives "ab", the same as
        // {"ab"}, while {"b","a"} gives "ba".
        if (permissions == null || permissions.length == 0) {
            return "";
        }
        StringBuilder joinedString = new StringBuilder();

        for (int i = 0; i < permissions.length; i++) {
            joinedString.append(permissions[i]);
        }

        return joinedString.toString();
    }

    public static boolean isAskedOnce(Context context) {
        return PreferencesUtil.getBoolean(context, PermissionUtils.PREFS_NAME,
                PermissionUtils.KEY_ASK_ONCE, false);
    }

    public static void markHasRefused(Context context) {
        PreferencesUtil.putBoolean(context, PermissionUtils.PREFS_NAME,
                PermissionUtils.KEY_HAS_REFUSED, Boolean.TRUE);
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static boolean shouldShowRationale(Context context) {
        boolean userRefuse = PreferencesUtil.getBoolean(context, PermissionUtils.PREFS_NAME,
                KEY_HAS_REFUSED, false);
        // Until a refusal is recorded this returns true without asking the system.
        if (!userRefuse) {
            /** 从来没有拒绝过 **/
            return true;
        }
        /**
         * 检测存储权限：被拒绝过且没有勾选"不再询问"的情况下返回true，否则返回false
         */
        Activity activity = (Activity)context;
        LogUtil.d("isUiCanShow111");
        return activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Always false.
     */
    public static boolean isDisabled() {
        return false;
    }

    /**
     * Always false.
     */
    public static boolean isSkipped() {
        return false;
    }

    public static boolean isNotObbType(int askType) {
        // Only the exact OBB value counts: a mask such as 0x002 | 0x004 = 0x006 is treated as
        // non-OBB.
        return askType != PermissionManager.ASK_PERMISSION_TYPE_OBB;
    }

    public static String getPermissionPromptMessage(Context context) {
        String message = ResourceUtil.getResourceString(context, "ads_permission_for") + "\r\n";
        return message + ResourceUtil.getResourceString(context, "ads_permission_for_load_ads");
    }

    public static boolean hasShootPermissionAsked(Context context, int askType) {
        boolean hasAsked = false;
        switch (askType) {
            // Only the screenshot type reads a stored flag; every other type yields false.
            case PermissionManager.ASK_PERMISSION_TYPE_SVAE_SHOOT:
                hasAsked = PreferencesUtil.getBoolean(context, PermissionUtils.PREFS_NAME,
                        PermissionUtils.KEY_SHOOT_ASKED, false);
                break;
            default:
                break;
        }
        return hasAsked;
    }

    public static String getPermissionTitle(Context context) {
        return ResourceUtil.getResourceString(context, "ads_permission_title");
    }

    public static String stackTraceToString(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        return sw.toString();
    }

    public static void setCurrentRequest(PermissionRequest currentRequest) {
        PermissionUtils.currentRequest = currentRequest;
    }

    public static PermissionRequest getCurrentRequest() {
        return currentRequest;
    }
}
