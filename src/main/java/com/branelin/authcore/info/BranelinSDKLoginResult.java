package com.branelin.authcore.info;

import com.base.IPublic;
import com.branelin.authcore.BranelinSDKAccessToken;

/**
 * 登录成功的结果
 */
public class BranelinSDKLoginResult implements IPublic {
    private BranelinSDKAccessToken accessToken;

    public BranelinSDKLoginResult(BranelinSDKAccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public BranelinSDKAccessToken getAccessToken() {
        return accessToken;
    }
}
