package com.branelin.sdk.apkupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.base.util.ThreadUtil;
import com.branelin.sdk.R;

import org.json.JSONObject;

/**
 * 有待完成的强制更新时，在界面上（再次）提示下载新版本
 */
public class ApkUpdateChecker {
    private static AlertDialog dialog;

    public static void onResume(Context context) {
        final JSONObject update = ApkUpdateManager.getInstance().forcedUpdate;
        if (update == null || !(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    return;
                }
                dialog = new AlertDialog.Builder(activity).setMessage(R.string.branelin_apkupdate_download_tips).setCancelable(false)
                        .setPositiveButton(R.string.branelin_apkupdate_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.optString("url"))));
                            }
                        }).show();
            }
        });
    }
}
