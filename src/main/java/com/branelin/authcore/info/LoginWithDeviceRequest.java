package com.branelin.authcore.info;

import com.base.IPublic;

/**
 * 设备登录请求：createAccount 为 true 时账号不存在则创建
 */
public class LoginWithDeviceRequest implements IPublic {
    private boolean createAccount;

    public LoginWithDeviceRequest(boolean createAccount) {
        this.createAccount = createAccount;
    }

    public boolean isCreateAccount() {
        return createAccount;
    }
}
