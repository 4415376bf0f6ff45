package com.branelin.sdk.commond.task;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.branelin.authcore.info.BranelinSDKRoleInfo;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.BranelinSDKInitProvider;
import com.branelin.sdk.commond.command.KeyHolder;
import com.branelin.sdk.config.GameConfig;
import com.branelin.sdk.config.SdkInfoConfig;
import com.branelin.sdk.push.BranelinSDKLocalMsgReceiver;
import com.branelin.sdk.rating.RatingActivity;
import com.branelin.sdk.task.BaseTask;
import com.lansania.common.LansaNia;
import com.mopub.MopubCocosPlugin;
import com.mopub.v2.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import server.GameServer;
import testutil.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The process start, SDK init from Cocos, and the helpers init configures. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Activity activity;
    private final List<String> cocos = new CopyOnWriteArrayList<String>();

    @Before
    public void start() {
        GameServer.start();
        Robolectric.buildContentProvider(BranelinSDKInitProvider.class).create();
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        MopubCocosPlugin.mActivity = activity;
        LansaNia.setCocosPluginListener((event, data) -> cocos.add(event + " " + data));
        CmdSdkinit.hadinitSucceed = false;
    }

    /** AppsFlyer's install data that came at start-up goes to the listener the game sets later. */
    @Test
    public void installConversionDataReachesALaterListener() throws Exception {
        Method arrived = BranelinSDKInitProvider.class.getDeclaredMethod("onConversionData", Map.class);
        arrived.setAccessible(true);
        arrived.invoke(null, Collections.singletonMap("af_status", "Organic"));
        MopubCocosPlugin.getAFInstallConversionData();
        assertEquals("aFInstallConversionData {\"af_status\":\"Organic\"}", cocos.get(0));
    }

    @Test
    public void initFetchesOnlineParamsForChatGroupAndRating() {
        assertTrue(CmdAppinit.isHadInit());
        assertEquals("GOOGLE_PLAY", MopubCocosPlugin.getAppDistributor());
        MopubCocosPlugin.init("1.0");
        Wait.until(() -> !cocos.isEmpty());
        assertEquals("sdkInitSuccess success", cocos.get(0));
        assertTrue(MopubCocosPlugin.openJoinChatGroup());
        assertEquals(GameServer.HOST + "chatgroup/com.branelin.demo", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(MopubCocosPlugin.openRatingView());
        RatingActivity rating = Robolectric.buildActivity(RatingActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.until(() -> true);
        assertEquals("market://details?id=com.branelin.demo", shadowOf(rating).getNextStartedActivity().getDataString());

        // on a device with no app store the rating screen still just closes
        shadowOf(activity.getApplication()).checkActivities(true);
        try {
            assertTrue(MopubCocosPlugin.openRatingView());
            rating = Robolectric.buildActivity(RatingActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Wait.until(() -> true);
            assertTrue(rating.isFinishing());
        } finally {
            shadowOf(activity.getApplication()).checkActivities(false);
        }
    }

    @Test
    public void initWithoutGameIdFailsWith10022() throws Exception {
        SdkInfoConfig.getValue(SdkInfoConfig.ConfigKey.KEY_GAMEID, activity);
        Field cache = SdkInfoConfig.class.getDeclaredField("cache");
        cache.setAccessible(true);
        JSONObject config = new JSONObject(cache.get(null).toString());
        config.remove("game_id");
        cache.set(null, config);
        try {
            MopubCocosPlugin.init("1.0");
            Wait.until(() -> !cocos.isEmpty());
        } finally {
            cache.set(null, null);
            SdkInfoConfig.isConfigComplete(activity);
        }
        assertTrue(cocos.get(0), cocos.get(0).startsWith("sdkInitFailed") && cocos.get(0).contains("\"clientCode\":10022"));
    }

    @Test
    public void localNotificationShowsAtItsTime() {
        assertTrue(MopubCocosPlugin.addLocalNotification("Energy full", "Come back", "2000000000", "", "7"));
        assertFalse(MopubCocosPlugin.addLocalNotification("Energy full", "Come back", "tomorrow", "", "8"));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(2000000000000L, alarm.getTriggerAtMs());
        new BranelinSDKLocalMsgReceiver().onReceive(activity, shadowOf(alarm.operation).getSavedIntent());
        Notification shown = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Energy full", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", shown.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void gameUserIdExitAndRoleReportForOtherDistributors() {
        BranelinSDKCore.getInstance().setGameUserID(activity, "r1");
        assertEquals("r1", GameConfig.getInstance().loadRoleId(activity));
        List<String> results = new CopyOnWriteArrayList<String>();
        BranelinSDKCore.getInstance().exitGame(activity, new BranelinSDKCallback<String>() {
            public void success(String result) { results.add(result); }
            public void failure(BranelinSDKError error) { results.add(error.toString()); }
        });
        BaseTask.runTask(CmdReportRoleInfo.class, new BranelinSDKRoleInfo(activity, "r1", "Hero", "3", "s1", "S1", "c1", null),
                (BaseTask.TaskCallback<KeyHolder>) result -> results.add(result.isError() ? result.getError().toString() : "reported"));
        Wait.until(() -> results.size() == 2);
        assertTrue(results.toString(), results.contains("success") && results.contains("reported"));
    }
}
