/*
 * Static analytics helpers. Most methods build a string map and hand it, with an event name, to
 * logCustomEvent, which runs CmdLogAnalyzeEvent with no callback. Level start times are kept in
 * startTimeMap so that finish events can report elapsed seconds. logPlayerInfo also keeps a short
 * history in preferences, and both it and logCustomAFEvent need a context registered through
 * setContextHolder. The logSDK methods add module, log-type and error fields to the caller's map
 * before logging.
 */
package com.branelin.core;

import android.content.Context;
import android.os.Build;

import com.appsflyer.AppsFlyerLib;
import com.base.IPublic;
import com.base.util.LogUtil;
import com.base.util.StringUtil;
import com.base.util.io.PreferencesUtil;
import com.lansania.common.util.Json;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.command.RequestTask;
import com.branelin.sdk.commond.task.CmdLogAnalyzeEvent;
import com.branelin.sdk.task.BaseTask;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class BranelinSDKEvents implements IPublic {
    /**
     * Maps a level name to its start time in milliseconds, stored as a string. Entries are
     * overwritten when a level restarts and are never removed.
     */
    private static Map<String, String> startTimeMap = new HashMap<>();
    /**
     * Held weakly, so this class does not keep a context alive. Once the context is collected, the
     * context-dependent paths skip their work.
     */
    private static WeakReference<Context> contextHolder = new WeakReference<>(null);

    public static void setContextHolder(Context context) {
        contextHolder = new WeakReference<>(context);
    }

    public static void logCustomEvent(String eventName, Map<String, String> hashMap) {
        LogUtil.i("logCustomEvent---eventName:" + eventName + "---params:" + hashMap);
        BaseTask.runTask(CmdLogAnalyzeEvent.class, new RequestTask(eventName, hashMap), null);
    }

    /**
     * Sends the event straight to AppsFlyer with the registered context; with no context, only an
     * error line is logged.
     */
    public static void logCustomAFEvent(String eventName, Map<String, Object> eventValue) {
        if (contextHolder.get() != null) {
            LogUtil.i("logCustomAFEvent---eventName:" + eventName + "---params:" + eventValue);
            AppsFlyerLib.getInstance().trackEvent(contextHolder.get(), eventName, eventValue);
        } else {
            LogUtil.i("logCustomAFEvent---error");
        }
    }

    /**
     * Records the start time before logging, so a later logFinishLevel for the same name can
     * measure from it.
     */
    public static void logStartLevel(String levelName) {
        startTimeMap.put(levelName, String.valueOf(System.currentTimeMillis()));
        logCustomEvent("ingame_startLevel", getBaseParamsMap(levelName));
    }

    public static void logFinishLevel(String levelName) {
        Map<String, String> baseParamsMap = getBaseParamsMap(levelName);
        int finishTime = 0;
        try {
            String startTime = startTimeMap.get(levelName);
            if (!StringUtil.isBlank(startTime)) {
                // Elapsed whole seconds by integer division: a start of 1,000,000 ms and a current
                // time of 1,065,500 ms give 65.
                finishTime = (int) ((System.currentTimeMillis() - Long.parseLong(startTime)) / 1000);
            }
        } catch (Exception e) {
            // A start time that fails to parse leaves finishTime at 0, as does a missing or blank
            // one.
            e.printStackTrace();
        }
        // The start entry is kept, so finishing the same level twice measures both times from the
        // same start.
        baseParamsMap.put("finishTime", String.valueOf(finishTime));
        logCustomEvent("ingame_finishLevel", baseParamsMap);

    }

    public static void logUnlockLevel(String levelName) {
        logCustomEvent("ingame_unlockLevel", getBaseParamsMap(levelName));
    }

    public static void logSkipLevel(String levelName) {
        logCustomEvent("ingame_skipLevel", getBaseParamsMap(levelName));
    }

    public static void logSkinUsed(String skinName) {
        Map<String, String> hashMap = new HashMap();
        hashMap.put("skinName", skinName);
        logCustomEvent("ingame_skinUsed", hashMap);
    }

    public static void logAdEntrancePresent(String entranceName) {
        Map<String, String> hashMap = new HashMap();
        hashMap.put("entranceName", entranceName);
        logCustomEvent("ingame_adEntrancePresent", hashMap);
    }

    private static Map<String, String> getBaseParamsMap(String levelName) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("levelName", levelName);
        return hashMap;
    }

    public static void logPlayerInfo(String characterName,
                                     String characterId,
                                     int characterLevel,
                                     String serverName,
                                     String serverId) {
        // Skips only when all four strings are blank; characterLevel alone never causes a send.
        if (StringUtil.isBlank(characterName)
                && StringUtil.isBlank(characterId)
                && StringUtil.isBlank(serverName)
                && StringUtil.isBlank(serverId)) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("characterName", characterName);
        params.put("characterID", characterId);
        params.put("characterLevel", String.valueOf(characterLevel));
        params.put("serverName", serverName);
        params.put("serverID", serverId);
        // The event is sent before the history is touched, so it still goes out when the context
        // is missing or the stored JSON is bad.
        logCustomEvent("playerInfoUpload", params);

        Context context = contextHolder.get();

        if (null != context) {
            String infoListStr = PreferencesUtil.getString(context, "player_info_key");
            try {
                JSONArray infoListJsonArr = null;
                if (!StringUtil.isBlank(infoListStr)) {
                    infoListJsonArr = new JSONArray(infoListStr);
                } else {
                    infoListJsonArr = new JSONArray();
                }
                infoListJsonArr.put(Json.mapToJsonString(params));
                // Keeps the newest two entries: a third append drops index 0. JSONArray.remove
                // exists only from API 19 (KITKAT), so on older devices every entry is kept.
                if (infoListJsonArr.length() > 2) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        infoListJsonArr.remove(0);
                    }
                }
                PreferencesUtil.putString(context, "player_info_key", infoListJsonArr.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A given eventInfo is modified in place, so the caller's map gains module and subModule keys;
     * a null map is replaced by a new one.
     */
    public static void logSDKEvent(String event, Map eventInfo, BranelinSDKModuleInfo moduleInfo) {
        if (eventInfo == null)
            eventInfo = new HashMap();
        if (moduleInfo != null) {
            eventInfo.put("module", moduleInfo.getModule());
            eventInfo.put("subModule", moduleInfo.getSubModule());
        }
        logCustomEvent(event, eventInfo);
    }

    /**
     * Adds the log type name, then delegates to the three-argument overload, which writes the
     * module keys again with the same values.
     */
    public static void logSDKEvent(String event, Map eventInfo, BranelinSDKModuleInfo moduleInfo, BranelinSDKLogType logType) {
        if (eventInfo == null)
            eventInfo = new HashMap();
        if (moduleInfo != null) {
            eventInfo.put("module", moduleInfo.getModule());
            eventInfo.put("subModule", moduleInfo.getSubModule());
        }
        if (logType != null) {
            eventInfo.put("type", logType.getName());
        }
        logSDKEvent(event, eventInfo, moduleInfo);
    }

    /**
     * The error's fields are merged into eventInfo before the event is tagged with the error log
     * type.
     */
    public static void logSDKError(String event, Map eventInfo, BranelinSDKError error, BranelinSDKModuleInfo moduleInfo) {
        logSDKEvent(event, parseError(eventInfo, error), moduleInfo, BranelinSDKLogType.error);
    }

    public static void logSDKInfo(String event, Map eventInfo, BranelinSDKModuleInfo moduleInfo) {
        logSDKEvent(event, eventInfo, moduleInfo, BranelinSDKLogType.info);
    }

    public static void logSDKInfo(String event, BranelinSDKModuleInfo moduleInfo) {
        logSDKInfo(event, null, moduleInfo);
    }

    /**
     * Same as logSDKError, but tagged as a warning.
     */
    public static void logSDKWarning(String event, Map eventInfo, BranelinSDKError error, BranelinSDKModuleInfo moduleInfo) {
        logSDKEvent(event, parseError(eventInfo, error), moduleInfo, BranelinSDKLogType.warning);
    }

    /**
     * Copies every error field into the map, even when a getter returns null. A null error leaves
     * the map unchanged, apart from a null map being replaced by a new one.
     */
    private static Map parseError(Map info, BranelinSDKError error) {
        if (info == null)
            info = new HashMap();
        if (error != null) {
            info.put("errorDomain", error.getErrorDomain());
            info.put("domainCode", error.getDomainCode());
            info.put("domainMessage", error.getDomainMessage());
            info.put("clientCode", error.getClientCode());
            info.put("clientMessage", error.getClientMessage());
            info.put("exception", error.getException());
        }
        return info;
    }
}
