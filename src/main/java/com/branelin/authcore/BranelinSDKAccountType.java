package com.branelin.authcore;

import com.base.IPublic;

/**
 * 公开的账号类型，名称与内部 LoginAccount.AccountType 一致
 */
public enum BranelinSDKAccountType implements IPublic {
    Unknow("UNKNOW"), Device("DEVICE"), Google("GOOGLE_PLAY_GAME"), OppoNet("OPPO_NET"), VivoNet("VIVO_NET");

    private final String name;

    BranelinSDKAccountType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static BranelinSDKAccountType parse(String name) {
        for (BranelinSDKAccountType type : values()) {
            if (type.name.equals(name)) {
                return type;
            }
        }
        return Unknow;
    }
}
