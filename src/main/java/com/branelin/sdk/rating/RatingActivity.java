package com.branelin.sdk.rating;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.base.util.StringUtil;
import com.branelin.sdk.R;

/**
 * 询问玩家评分：确认后打开应用商店里 ratingPackage 的页面（由SDK初始化的 askRating 配置）
 */
public class RatingActivity extends Activity {
    public static boolean isEnableRating = false;
    public static String ratingPackage;

    public static boolean show(Context context) {
        if (!isEnableRating || StringUtil.isBlank(ratingPackage)) {
            return false;
        }
        Intent intent = new Intent(context, RatingActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this).setMessage(R.string.branelin_play_dialog_rate_msg)
                .setPositiveButton(R.string.branelin_play_dialog_rate_bt_rate_main, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ratingPackage)));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(R.string.branelin_play_dialog_rate_bt_cancel_main, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                }).show();
    }
}
