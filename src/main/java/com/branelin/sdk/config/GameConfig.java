/*
 * Holds game-level state in one lazily created instance: the content version read from init info
 * and the player's role id. setRoleId updates the in-memory id, persists non-blank ids to shared
 * preferences, publishes the id as a JMData global parameter and logs an SDK event. loadRoleId
 * reads the persisted value back but does not touch the field, so getRoleId returns "" until
 * setRoleId is called. buildInfo reports the content version and package details.
 */
package com.branelin.sdk.config;

import android.content.Context;

import com.base.device.FingerInfo;
import com.seldaria.jmdata.JMData;
import com.base.util.StringUtil;
import com.base.util.io.PreferencesUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GameConfig {
    static class GameConfigHolder{
        static GameConfig INSTANCE = new GameConfig();
    }

    private GameConfig (){}

    public static GameConfig getInstance() {
        return GameConfigHolder.INSTANCE;
    }

    String contentVersion = "";

    String roleId = "";


    final String prefName = "pref_game_config";
    final String roleIdKey = "role_id";


    /**
     * Only a String under "gameContentVersion" replaces the stored version. A null map, a missing
     * key or a non-string value keeps the previous one, which is "" by default.
     */
    public void parseContentVersion(Map<String,Object> initInfo) {
        if(initInfo == null ) {
            return ;
        }
        Object revisionObj = initInfo.get("gameContentVersion");
        if(revisionObj != null && revisionObj instanceof String) {
            this.contentVersion = (String)revisionObj;
        }
    }

    public String getContentVersion() {
        return contentVersion;
    }



    /**
     * The in-memory field takes the value even when it is blank, while saveRoleId skips blank ids.
     * Preferences therefore keep the last non-blank id.
     */
    public void setRoleId(Context context, final String roleId) {
        this.roleId = roleId;
        saveRoleId(context, roleId);
        JMData.setGlobalParam("cp_account_id",roleId);

        BranelinSDKEvents.logSDKInfo("SDK_setRoleId", new HashMap<String, String>() {{
            put("roleId", roleId);
        }}, new BranelinSDKModuleInfo("sdk","gameconfig"));


    }

    public String getRoleId() {
        return roleId;
    }

    /**
     * Returns "" when nothing has been saved under role_id in the pref_game_config preferences.
     */
    public String loadRoleId(Context context) {
        return PreferencesUtil.getString(context, prefName, roleIdKey, "");
    }

    private void saveRoleId(Context context, String roleId) {
        if(StringUtil.isBlank(roleId)) {
            return;
        }
        PreferencesUtil.putString(context, prefName, roleIdKey, roleId);
    }

    public JSONObject toJson(Context context) {
        return new JSONObject(buildInfo(context));
    }

    public Map<String, Object> buildInfo(Context context) {
        Map<String,Object> ret = new HashMap<String, Object>();
        ret.put("game_version", GameConfig.getInstance().getContentVersion());

        // A null context yields empty strings for both package entries instead of throwing.
        ret.put("package_name",context == null ? "" : context.getPackageName());
        ret.put("package_version",context == null ? "" : FingerInfo.getFinger(context).getSelfvc());

        return ret;
    }

}
