/*
 * Singleton entry point that forwards app and activity lifecycle events to BraneLinSDK and to
 * background commands run through BaseTask.runTask. Initialization has two calls: appInit runs
 * with a fixed text payload, and SDKInit runs with the configuration map. Each logs its outcome,
 * and SDKInit also reports to a callback. Role reporting retries on error using the shared
 * loadTimes counter. Small helpers open a chat-group link or a rating screen.
 */
package com.branelin.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.base.IPublic;
import com.base.util.LogUtil;
import com.base.util.StringUtil;
import com.branelin.BraneLinSDK;
import com.branelin.authcore.info.BranelinSDKInitResult;
import com.branelin.authcore.info.BranelinSDKRoleInfo;
import com.branelin.core.info.BranelinSDKConfiguration;
import com.branelin.sdk.commond.command.ActivityResultTask;
import com.branelin.sdk.commond.command.ConfigurationTask;
import com.branelin.sdk.commond.command.KeyHolder;
import com.branelin.sdk.commond.command.ObjectMapTask;
import com.branelin.sdk.commond.command.ResultText;
import com.branelin.sdk.commond.command.TextTask;
import com.branelin.sdk.commond.command.TokenText;
import com.branelin.sdk.commond.command.ValueHolder;
import com.branelin.sdk.commond.task.CmdActivityOnConfigurationChange;
import com.branelin.sdk.commond.task.CmdActivityOnPause;
import com.branelin.sdk.commond.task.CmdActivityOnResume;
import com.branelin.sdk.commond.task.CmdActivityResult;
import com.branelin.sdk.commond.task.CmdAppinit;
import com.branelin.sdk.commond.task.CmdExitGame;
import com.branelin.sdk.commond.task.CmdReportRoleInfo;
import com.branelin.sdk.commond.task.CmdSdkinit;
import com.branelin.sdk.config.GameConfig;
import com.branelin.sdk.rating.RatingActivity;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.TaskResult;
import com.branelin.sdk.task.TaskStartInfo;

public class BranelinSDKCore implements IPublic {

    /**
     * Public static link read by openJoinChatGroup; when it is blank or unset, that method does
     * nothing and returns false.
     */
    public static String addChatGroupUrl;
    /**
     * Counts consecutive onRoleLoaded failures. It is shared by all calls and reset to zero on
     * success or after the third failure.
     */
    private int loadTimes;

    private BranelinSDKCore() {
        loadTimes = 0;
    }

    public static BranelinSDKCore getInstance() {
        return CoreHolder.instance;
    }

    /**
     * Runs CmdAppinit and only logs the result; no callback reaches the caller.
     */
    public void appInit(Context context) {
        BaseTask.runTask(CmdAppinit.class,
                new TextTask(context, "CmdAppinit0"),
                new BaseTask.TaskCallback<ResultText>() {
                    @Override
                    public void onResult(TaskResult<ResultText> result) {
                        if (result.isError()) {
                            LogUtil.e("testLog appinit error:" + result.getError().getClientMessage());
                        } else {
                            LogUtil.i("testLog appinit finish:" + result.getMessage().getText());
                        }
                    }
                });
    }

    /**
     * configuration must be non-null, because its map is built before the task runs. The callback,
     * if given, gets an empty init result on success or the task error on failure.
     */
    public void SDKInit(final Context context, BranelinSDKConfiguration configuration, final BranelinSDKCallback<BranelinSDKInitResult> callback) {
        BaseTask.runTask(CmdSdkinit.class,
                new ObjectMapTask(context, configuration.toMapContent()),
                new BaseTask.TaskCallback<TokenText>() {
                    @Override
                    public void onResult(TaskResult<TokenText> result) {
                        if (result.isError()) {
                            LogUtil.e("testLog sdkinit error:" + result.getError());
                            if (callback == null)
                                return;
                            callback.failure(result.getError());
                        } else {
                            LogUtil.i("testLog sdkinit finish:" + result.getMessage().getText());
                            if (callback == null)
                                return;
                            callback.success(new BranelinSDKInitResult());
                        }
                    }
                });

    }

    /**
     * Stores the game user ID as the role ID in the GameConfig singleton.
     */
    public void setGameUserID(Context context, String gameUserId) {
        GameConfig.getInstance().setRoleId(context, gameUserId);
    }

    /**
     * Only logs; nothing is forwarded on create.
     */
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        LogUtil.d("onActivityCreate:" + activity);
    }

    public void onActivityStart(Activity activity) {
        LogUtil.d("onActivityStart:" + activity);
        BraneLinSDK.onStart(activity);
    }

    public void onActivityResume(Activity activity) {
        LogUtil.d("onActivityResume:" + activity);
        BraneLinSDK.onResume(activity);
        // Resume is forwarded to BraneLinSDK and is also run as CmdActivityOnResume, with no
        // callback.
        BaseTask.runTask(CmdActivityOnResume.class, new TaskStartInfo(activity), null);
    }

    public void onActivityPause(Activity activity) {
        LogUtil.d("onActivityPause:" + activity);
        BraneLinSDK.onPause(activity);
        // Pause mirrors resume: BraneLinSDK is called first, then CmdActivityOnPause.
        BaseTask.runTask(CmdActivityOnPause.class, new TaskStartInfo(activity), null);
    }

    public void onActivityStop(Activity activity) {
        LogUtil.d("onActivityStop:" + activity);
        BraneLinSDK.onStop(activity);
    }

    public void onActivityDestroy(Activity activity) {
        LogUtil.d("onActivityDestroy:" + activity);
        BraneLinSDK.onDestroy(activity);
        // The AppsFlyer conversion listener is unregistered when the activity is destroyed.
        AppsFlyerLib.getInstance().unregisterConversionListener();
    }

    /**
     * Configuration changes go only to CmdActivityOnConfigurationChange; BraneLinSDK is not
     * called.
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig){
        LogUtil.d("onConfigurationChanged:" + activity);
        BaseTask.runTask(CmdActivityOnConfigurationChange.class,
                new ConfigurationTask(activity, newConfig),
                null);
    }

    /**
     * Reports role info through CmdReportRoleInfo and retries after failures. loadTimes is
     * incremented before the check, so there are at most three attempts. The first two failures
     * bring the counter to 1 and then 2, and each schedules a retry 3000 ms later. The third
     * failure resets the counter to 0 and does not retry.
     */
    public void onRoleLoaded(final BranelinSDKRoleInfo roleInfo) {
        BaseTask.runTask(CmdReportRoleInfo.class, roleInfo, new BaseTask.TaskCallback<KeyHolder>() {
            @Override
            public void onResult(TaskResult<KeyHolder> result) {
                if (result.isError()) {
                    LogUtil.e("testLog onRoleLoaded error:" + result.getError());
                    //尝试3次
                    loadTimes++;
                    if (loadTimes < 3) {
                        // The Handler uses the main looper, so the retry runs on the main thread
                        // whichever thread delivered the result.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onRoleLoaded(roleInfo);
                            }
                        }, 3000);
                    } else {
                        loadTimes = 0;
                    }
                } else {
                    loadTimes = 0;
                    LogUtil.e("testLog onRoleLoaded finish:" + result.getMessage().getKey());
                }
            }
        });
    }

    /**
     * Runs CmdExitGame. On success the callback receives the literal "success" rather than the
     * task's value, which is only logged.
     */
    public void exitGame(Context context, final BranelinSDKCallback<String> callback) {
        BaseTask.runTask(CmdExitGame.class, new TaskStartInfo(context), new BaseTask.TaskCallback<ValueHolder>() {
            @Override
            public void onResult(TaskResult<ValueHolder> result) {
                if (result.isError()) {
                    LogUtil.e("testLog exitGame error:" + result.getError());
                    if (callback == null)
                        return;
                    callback.failure(result.getError());
                } else {
                    LogUtil.e("testLog exitGame finish:" + result.getMessage().getValue());
                    if (callback == null)
                        return;
                    callback.success("success");
                }
            }
        });
    }

    /**
     * Opens addChatGroupUrl with a view intent. Returns true only when startActivity does not
     * throw, so a missing handler or any other exception gives false.
     */
    public boolean openJoinChatGroup(Context context) {
        if (!StringUtil.isBlank(addChatGroupUrl)) {
            Uri uri = Uri.parse(addChatGroupUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Delegates entirely to RatingActivity.show and returns its result.
     */
    public boolean openRatingView(Context context) {
        return RatingActivity.show(context);
    }

    /**
     * Packs the request code, result code and intent into an ActivityResultTask and runs
     * CmdActivityResult with no callback.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.d("onActivityResult:" + activity + "--resultCode:" + resultCode + "---resultCode:" + resultCode);
        ActivityResultTask task = new ActivityResultTask(activity);
        task.setRequestCode(requestCode);
        task.setResultCode(resultCode);
        task.setData(data);
        BaseTask.runTask(CmdActivityResult.class, task, null);
    }

    /**
     * Reads the static Puid held by CmdAppinit; its value is whatever that command has stored
     * there.
     */
    public static String getPuid(){
        return CmdAppinit.Puid;
    }

    public void onActivityBackPressed(Activity activity) {
        LogUtil.d("onActivityBackPressed:" + activity);
    }

    /**
     * Holder class, so the singleton is created on the first getInstance call.
     */
    private static class CoreHolder {
        static BranelinSDKCore instance = new BranelinSDKCore();
    }

}
