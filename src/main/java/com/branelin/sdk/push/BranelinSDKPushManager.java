package com.branelin.sdk.push;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.base.IPublic;
import com.base.util.LogUtil;

/**
 * 本地推送：在指定时刻由 BranelinSDKLocalMsgReceiver 发出通知
 */
public class BranelinSDKPushManager implements IPublic {
    private static final BranelinSDKPushManager instance = new BranelinSDKPushManager();

    public static BranelinSDKPushManager getInstance() {
        return instance;
    }

    public boolean addLocalNotification(Activity activity, BranelinSDKLocalMsg msg) {
        long triggerAt;
        try {
            triggerAt = Long.parseLong(msg.getTime().trim()) * 1000L;
        } catch (Exception e) {
            LogUtil.e("addLocalNotification time error:" + msg.getTime());
            return false;
        }
        int id = String.valueOf(msg.getIndex()).hashCode();
        Intent intent = new Intent(activity, BranelinSDKLocalMsgReceiver.class).putExtra("id", id)
                .putExtra("title", msg.getTitle()).putExtra("content", msg.getContent()).putExtra("sound", msg.getSoundName());
        PendingIntent pending = PendingIntent.getBroadcast(activity, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, triggerAt, pending);
        return true;
    }
}
