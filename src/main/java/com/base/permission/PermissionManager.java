/*
 * Shows the go-to-settings dialog for missing permissions and routes runtime permission requests
 * through a headless PermissionFragment. showPermissionDialog builds a dialog that cannot be
 * dismissed by keys or outside taps; its positive button opens the system settings and registers
 * an activity-lifecycle callback, and each later activity resume rechecks the permissions and
 * closes the dialog once all are granted. The static dismissHandled flag and currentDialog are
 * shared by every dialog shown, so each new call resets the handled state.
 * requestPermissionsInFragment runs its request immediately or queues it until the fragment
 * attaches.
 */
package com.base.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.base.permission.bridging.mutual.BasePermissionMutual;
import com.base.permission.inteface.IPermRequestCallBack;
import com.base.permission.inteface.IPermRequestCallBackExt;
import com.base.permission.inteface.PermissionCallback;
import com.base.permission.setting.PermissionSettingsOpener;
import com.base.util.ResourceUtil;
import com.base.util.ThreadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PermissionManager {
    /**
     * The ask-type values are distinct powers of two (1, 2, 4, 8, 16, 32), but the code here
     * compares them with == and through isNotObbType rather than as masks.
     */
    public static final int ASK_PERMISSION_TYPE_VISITOR = 0x001;//游客申请
    public static final int ASK_PERMISSION_TYPE_OBB = 0x002;//obb
    public static final int ASK_PERMISSION_TYPE_IMG = 0x004;//读写权限申请
    public static final int ASK_PERMISSION_TYPE_ACCOUNT = 0x008;//切换账号
    public static final int ASK_PERMISSION_TYPE_SVAE_SHOOT = 0x0010;//截屏
    public static final int ASK_PERMISSION_TYPE_DOWNLOADFORCE = 0x0020;//强制下载

    public static AtomicInteger requestCounter = new AtomicInteger(0);


    //持有obb Dialog的引用
    public static Dialog currentDialog = null;
    public static Runnable pendingDismiss = null;
    /**
     * Guards the resume callback so a dialog is closed and reported only once; it is static, so
     * showing another dialog resets it for every pending callback.
     */
    private static boolean dismissHandled = false;

    /**
     * Dialog 提示需要某些权限，期望用户能打开权限，到设置开启
     */
    public static void showPermissionDialog(final Context context, final BasePermissionMutual mutual, final IPermRequestCallBack permissionCallback) {
        // Reset first so the resume check of this new dialog is not suppressed by an earlier one
        // that already finished.
        dismissHandled = false;

        final String[] permissions = mutual.getPermissions();
        final int askType = mutual.getAskType();
        mutual.getBean();

        // The message is the permission prompt, a CRLF line break, then the settings hint, both
        // read as string resources.
        String message = PermissionUtils.getPermissionPromptMessage(context) +
                "\r\n" +
                ResourceUtil.getResourceString(context, "ads_permission_setting_content");

        final String title = PermissionUtils.getPermissionTitle(context);

        String positiveBtn = ResourceUtil.getResourceString(context, "ads_permission_setting_deauthorize");
        String negativeBtn = ResourceUtil.getResourceString(context, "ads_permission_setting_cancel");
        /**
         * 拦截所有按键，防止返回键关闭提示框
         */
        DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        };
        AlertDialog.Builder ab = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveBtn, null)
                .setOnKeyListener(keyListener)
                .setCancelable(false);
        // OBB prompts get no cancel button, so the user can only leave through settings or by
        // already holding every permission.
        if (PermissionUtils.isNotObbType(askType)) {
            ab.setNegativeButton(negativeBtn, null);
        }
        final AlertDialog dialog = ab.create();
        // show() must come before the getButton calls below, since AlertDialog has no button views
        // until it is shown.
        dialog.show();

        // OBB dialogs are raised above other views in the window so they cannot be covered.
        if (askType == ASK_PERMISSION_TYPE_OBB) {
            // obb Dialog 置于最前
            dialog.getWindow().getDecorView().bringToFront();
        }

        PermissionUtils.wrapDialogText(dialog);

        if (askType == ASK_PERMISSION_TYPE_OBB) {
            PermissionManager.currentDialog = dialog;
        }

        // Registered only from the positive button; it watches every activity resume in the app,
        // which covers coming back from the system settings screen.
        final Application.ActivityLifecycleCallbacks cb = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(final Activity activity) {
                // Once this dialog has been handled, later resumes before the delayed
                // unregistration do nothing.
                if (dismissHandled) {
                    return;
                }

                // Only the all-granted case acts; if anything is still missing the dialog stays
                // open and the callback stays registered for the next resume.
                if (PermissionUtils.hasAllPermissions(context, permissions)) {
                    dialog.dismiss();
                    permissionCallback.onFinishPermissionAsk();
                    final Application.ActivityLifecycleCallbacks self = this;
                    /**
                     * 1s 后注销该回调
                     */
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.getApplication().
                                    unregisterActivityLifecycleCallbacks(self);
                        }
                    }, 1000);

                    dismissHandled = true;
                }

            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

        };

        //设置确认转设置权限页的回调
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // If the permissions were granted while the dialog was open, it closes and
                        // reports completion without opening settings.
                        if (PermissionUtils.hasAllPermissions(context, permissions)) {
                            if (dialog != null) {
                                dialog.dismiss();
                                permissionCallback.onFinishPermissionAsk();
                            }
                        } else {
                            ((Application) (context.getApplicationContext())).unregisterActivityLifecycleCallbacks(cb);
                            ((Application) (context.getApplicationContext())).registerActivityLifecycleCallbacks(cb);
                            // The resume callback is registered before settings opens, so the
                            // return from settings is already observed.
                            PermissionSettingsOpener.open(context);
                        }
                    }
                }
        );

        //设置取消按钮的回调
        if (PermissionUtils.isNotObbType(askType)) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Callers implementing IPermRequestCallBackExt learn of the cancel
                            // through onCancel; others get the same onFinishPermissionAsk as on
                            // success.
                            dialog.dismiss();
                            if (permissionCallback instanceof IPermRequestCallBackExt) {
                                ((IPermRequestCallBackExt) permissionCallback).onCancel();
                            } else {
                                permissionCallback.onFinishPermissionAsk();
                            }
                            ((Application) (context.getApplicationContext())).unregisterActivityLifecycleCallbacks(cb);
                        }
                    }
            );
        }
    }

    /**
     * When activity is null or finishing, no fragment is found or created and the callback is
     * never invoked.
     */
    public static void requestPermissionsInFragment(final Activity activity, final PermissionCallback callback, final String[] permissions) {
        //在Fragment代理Activity申请权限
        PermissionFragment delegateFragment = null;
        if (activity != null && !activity.isFinishing()) {
            final FragmentManager fragmentManager = activity.getFragmentManager();
            // An existing delegate is reused, so its callbacks map and attached flag carry over
            // between requests on the same activity.
            delegateFragment = (PermissionFragment) fragmentManager.findFragmentByTag("delegateFragment");
            if (delegateFragment == null) {
                delegateFragment = new PermissionFragment();
                // commitAllowingStateLoss only schedules the transaction, so a fresh fragment is
                // not attached yet and the request below is queued instead of run.
                fragmentManager.beginTransaction().add(delegateFragment, "delegateFragment").commitAllowingStateLoss();
            }
        }

        if (delegateFragment != null) {
            // Overwritten on every call, so it holds only the most recent permission list.
            delegateFragment.requestedPermissions = permissions;

            if (delegateFragment.pendingTasks == null) {
                delegateFragment.pendingTasks = new ArrayList<>();
            }

            if (delegateFragment.callbacks == null) {
                delegateFragment.callbacks = new HashMap<>();
            }
            final PermissionFragment finalDelegateFragment = delegateFragment;
            // Runs each check when executed rather than when queued, so permissions granted in
            // between are not asked for again.
            final Runnable request = new Runnable() {
                @Override
                public void run() {
                    List<String> deniedPermissions = new ArrayList<>();
                    for (String permission : permissions) {
                        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                            deniedPermissions.add(permission);
                        }
                    }

                    if (deniedPermissions.size() > 0) {
                        // Only the denied subset is requested and used as the key; for example
                        // asking for CAMERA and RECORD_AUDIO with CAMERA already granted requests
                        // just RECORD_AUDIO and stores the callback under that single permission's
                        // key.
                        String[] requested = deniedPermissions.toArray(new String[0]);
                        finalDelegateFragment.callbacks.put(PermissionUtils.joinPermissions(requested), callback);
                        finalDelegateFragment.requestPermissions(requested, 10001);
                    } else {
                        // Nothing is missing, so success is reported without showing any system
                        // prompt.
                        callback.onAllGranted();
                    }
                }
            };

            // Before attachment the fragment cannot call requestPermissions, so the task waits
            // until onAttach runs it.
            if (delegateFragment.attached) {
                request.run();
            } else {
                delegateFragment.pendingTasks.add(request);
            }
        }
    }
}
