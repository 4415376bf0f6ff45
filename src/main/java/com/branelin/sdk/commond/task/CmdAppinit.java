/*
 * Runs the SDK's one-time app initialisation and records it in the static hadInit flag that the
 * Appinit-dependent tasks read. onStart checks the flag and the context, then starts the
 * distributor's store SDK. It then sets up the event context holder, network headers and JMData,
 * reads a device uid into Puid, logs a launch event, and finally sets hadInit and finishes.
 * getProcessName serves the launch event by matching the current pid against the running
 * processes.
 */
package com.branelin.sdk.commond.task;

import android.app.ActivityManager;
import android.content.Context;

import com.base.device.FingerInfo;
import com.seldaria.jmdata.JMData;
import com.seldaria.jmdata.config.JMConfiguration;
import com.base.network.HeaderManager;
import com.base.util.LogUtil;
import com.nearme.game.sdk.GameCenterSDK;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKClientErrorCode;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.api.ApiClient;
import com.branelin.sdk.commond.command.ResultText;
import com.branelin.sdk.commond.command.TextTask;
import com.branelin.sdk.config.DeviceInfo;
import com.branelin.sdk.config.SdkInfoConfig;
import com.branelin.sdk.login.vivoNet.VivoNetAuthInfo;
import com.branelin.sdk.task.SingleTask;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CmdAppinit extends SingleTask<TextTask, ResultText> {
    /**
     * Becomes true only at the end of a full onStart run. A null context or an exception before
     * that leaves it false, so a later call can try again.
     */
    static boolean hadInit = false;
    /**
     * Filled from FingerInfo during init. If that lookup throws, Puid keeps its previous value,
     * which is null before the first success.
     */
    public static String Puid;
    static boolean useOppoSdk = false;

    /**
     * 获取进程名称
     *
     * @param defaultProcessName 获取不到就返回当前值
     */
    public static String getProcessName(Context context, String defaultProcessName) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses =
                    mActivityManager.getRunningAppProcesses();
            if (appProcesses == null){
                return defaultProcessName;
            }
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no running process has this pid or an exception was caught, so the caller
        // always gets a name back.
        return defaultProcessName;
    }

    @Override
    protected void onStart(TextTask textTask, TaskController controller) {
        LogUtil.i("CmdAppinit-onStart-1");
        // A repeated call finishes at once with "alreadyInit" and skips every setup step below.
        if (hadInit) {
            controller.finish(new ResultText("alreadyInit"));
            return;
        }
        LogUtil.i("CmdAppinit-onStart-2");
        Context context = textTask.getContext();

        if (context == null) {
            controller.fail(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeCoreHasNotAppInit).setMessage("Context empty").setDomain(BranelinSDKError.ErrorDomains.CLIENT_DOMAIN).build());
            return;
        }

        String distributor = SdkInfoConfig.getValue(SdkInfoConfig.ConfigKey.KEY_DISTRIBUTOR,textTask.getContext());
        LogUtil.e("distributor:" + distributor);
        if (distributor != null) {
            // Distributor values other than OPPO and VIVO, or a missing value, start no store SDK
            // here.
            if (distributor.equals("OPPO")) {
                GameCenterSDK.init(SdkInfoConfig.getValue(SdkInfoConfig.ConfigKey.KEY_OPPO_APPAPPSECRET, textTask.getContext()), context);
            }else if (distributor.equals("VIVO")){
                String appid = SdkInfoConfig.getValue(SdkInfoConfig.ConfigKey.KEY_VIVO_APPID, textTask.getContext());
                VivoNetAuthInfo.setAppId(appid);
                VivoUnionSDK.initSdk(textTask.getContext(),appid, false);
            }
        }

        String gameId = SdkInfoConfig.getValue(SdkInfoConfig.ConfigKey.KEY_GAMEID, context);

        // The context holder is set here, before logSDKInfo is called near the end.
        BranelinSDKEvents.setContextHolder(context);

        HeaderManager.getInstance().init(context,gameId);
        HeaderManager.getInstance().putHeader("sdk_version","2.5.2");

        // JMData gets the same game id as the header manager, plus the post and time URLs from
        // ApiClient.
        JMData.init(context, JMConfiguration.init("branelin", gameId).setPostUrl(ApiClient.getPostUrl()).setTimeUrl(ApiClient.getTimeUrl()).setPostMaskKey("POST_MASK_KEY_PLACEHOLDER"));
        try {
            Puid = FingerInfo.getFinger(context).getUid(context);
        }catch (Exception e){

        }

        // If a step in the try block throws, params keep only what was put before the failure.
        // processName may then still be "unknow", which logs the process event.
        Map params = new HashMap();
        String processName = "unknow";
        // Default event name. For example, a process named "com.example.game:push" under package
        // "com.example.game" keeps this name, while "com.example.game" itself switches to
        // game_launch_client.
        String event = "process_launch_client";
        try {
            processName = getProcessName(textTask.getContext(), "unknow");
            LogUtil.i("CmdAppinit---ProcessName:" + processName);
            params.put("process_name", processName);
            params.put("device_info", DeviceInfo.getInstance().buildInfo(context));
            params.put("pub_info", SdkInfoConfig.getPublisherInfo(context));
        }catch (Exception e){
            e.printStackTrace();
        }

        // Only the main process (named after the package) counts as a game launch
        if (processName.equals(textTask.getContext().getPackageName())){
            event = "game_launch_client";
        }
        LogUtil.i("CmdAppinit---eventName:" + event);

        BranelinSDKEvents.logSDKInfo(event, params, new BranelinSDKModuleInfo("sdk", "appinit"));

        LogUtil.i("testLog CmdAppinit start:" + (textTask == null ? "null" : textTask.getText()));
        // The flag is set only after the launch event is logged and just before finishing, so
        // isHadInit() turns true at the same point the task succeeds.
        hadInit = true;
        controller.finish(new ResultText("testFinish"));
    }

    public static boolean isHadInit() {
        return hadInit;
    }

    @Override
    public String getTaskName() {
        return null;
    }

}
