/*
 * Builds permission-request objects (BasePermissionMutual) by pairing a PermissionAsker bridge
 * with an ask type and a permission list. doCreate, the three-argument create and createLoopMutual
 * all end in doCreate, so they always produce a NonForcePermissionMutual and differ only in the
 * bridge: activity-based, loop-based or caller-supplied. The five-argument create chooses both the
 * bridge and the forced or non-forced variant from its flags. readPermissionFromManifest is a
 * separate helper that reads the app's own declared permissions.
 */
package com.base.permission;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.base.IPublic;
import com.base.permission.bridging.ActivityPermissionBridge;
import com.base.permission.bridging.LoopPermissionBridge;
import com.base.permission.bridging.PermissionBridge;
import com.base.permission.bridging.mutual.BasePermissionMutual;
import com.base.permission.bridging.mutual.ForcePermissionMutual;
import com.base.permission.bridging.mutual.NonForcePermissionMutual;
import com.base.permission.inteface.PermissionAsker;

public class PermissionFactory implements IPublic {

    /**
     * 用给定的申请方式创建非强制的权限申请
     */
    public static BasePermissionMutual doCreate(PermissionAsker permissionAsker, Context context, int askType, String[] permissions) {
        PermissionUtils.isSkipped();
        return new NonForcePermissionMutual(permissionAsker, askType, permissions);
    }

    /**
     * Uses the activity-based bridge; because the result is built by doCreate, it is always
     * non-forced.
     */
    public static BasePermissionMutual create(Context context, int askType, String[] permissions) {
        PermissionUtils.isDisabled();

        PermissionAsker permissionAsker = new ActivityPermissionBridge();
        return doCreate(permissionAsker, context, askType, permissions);
    }

    /**
     * 创建 一个基于循环实现权限申请的Request
     */
    public static BasePermissionMutual createLoopMutual(Context context, int askType, String[] permissions) {
        // Same as create(Context, int, String[]) but with the loop-based bridge; the result is
        // still non-forced.
        PermissionAsker permissionAsker = new LoopPermissionBridge();
        return doCreate(permissionAsker, context, askType, permissions);
    }

    /**
     * @param isAbsHook 是否需要使用拦截模式(即拦截下系统的处理)
     * @param force    如果想要能取消，这里传false；其他情况传true
     * @param permissions 需要检查的敏感权限
     */
    public static BasePermissionMutual create(Context context, boolean isAbsHook, boolean force, int askType, String[] permissions) {
        // The two flags act independently, giving four combinations; for example isAbsHook false
        // with force true yields a ForcePermissionMutual over an ActivityPermissionBridge.
        PermissionBridge permissionAsker;

        if (isAbsHook) {
            permissionAsker = new LoopPermissionBridge();
        } else {
            permissionAsker = new ActivityPermissionBridge();
        }

        // 强制权限申请
        if (force) {
            return new ForcePermissionMutual(permissionAsker, askType, permissions);
        } else {
            return new NonForcePermissionMutual(permissionAsker, askType, permissions);
        }
    }

    /**
     * Returns the permissions this app declares in its manifest, or null when the package lookup
     * fails or the app declares none.
     */
    public static String[] readPermissionFromManifest(Context context) {
        String[] permissions = null;
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            permissions = packageInfo.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("LManager", e.getMessage());
        }
        return permissions;
    }

}
