package com.branelin.sdk.push;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/**
 * 到达推送时刻时发出本地通知，点击打开游戏
 */
public class BranelinSDKLocalMsgReceiver extends BroadcastReceiver {
    private static final String CHANNEL = "branelin_local_msg";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        manager.createNotificationChannel(new NotificationChannelCompat.Builder(CHANNEL, NotificationManagerCompat.IMPORTANCE_DEFAULT).setName(CHANNEL).build());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL).setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(intent.getStringExtra("title")).setContentText(intent.getStringExtra("content")).setAutoCancel(true);
        int sound = context.getResources().getIdentifier(String.valueOf(intent.getStringExtra("sound")), "raw", context.getPackageName());
        if (sound != 0) {
            builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + sound));
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(intent.getIntExtra("id", 0), builder.build());
    }
}
