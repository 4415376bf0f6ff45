package com.branelin.authcore.info;

import android.content.Context;

import com.base.IPublic;
import com.branelin.sdk.task.TaskStartInfo;

import java.util.Map;

/**
 * 游戏角色信息，由游戏创建后通过 onRoleLoaded 上报
 */
public class BranelinSDKRoleInfo extends TaskStartInfo implements IPublic {
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String realmId;
    private String realmName;
    private String chapter;
    private Map<String, Number> ext;

    public BranelinSDKRoleInfo(Context context, String roleId, String roleName, String roleLevel, String realmId,
                               String realmName, String chapter, Map<String, Number> ext) {
        super(context);
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.realmId = realmId;
        this.realmName = realmName;
        this.chapter = chapter;
        this.ext = ext;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRealmId() {
        return realmId;
    }

    public String getRealmName() {
        return realmName;
    }

    public String getChapter() {
        return chapter;
    }

    public Map<String, Number> getExt() {
        return ext;
    }
}
