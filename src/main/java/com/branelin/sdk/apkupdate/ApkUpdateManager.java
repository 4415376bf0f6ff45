package com.branelin.sdk.apkupdate;

import android.content.Context;

import com.base.util.LogUtil;

import org.json.JSONObject;

/**
 * 检查SDK初始化返回的 apk_update：服务端要求强制更新时提示下载并停止初始化，否则继续
 */
public class ApkUpdateManager {
    private static final ApkUpdateManager instance = new ApkUpdateManager();
    JSONObject forcedUpdate;

    public static ApkUpdateManager getInstance() {
        return instance;
    }

    public void checkUpdate(Context context, String onlineParamsData, UpdateListener listener) {
        JSONObject update = null;
        try {
            update = new JSONObject(onlineParamsData).optJSONObject("apk_update");
        } catch (Exception e) {
            LogUtil.e("ApkUpdateInfoParseError:" + e);
        }
        if (update != null && update.optBoolean("force")) {
            forcedUpdate = update;
            listener.onUpdateAvailable();
            ApkUpdateChecker.onResume(context);
        } else {
            listener.onProceed();
        }
    }

    public interface UpdateListener {
        void onProceed();

        void onUpdateAvailable();
    }
}
