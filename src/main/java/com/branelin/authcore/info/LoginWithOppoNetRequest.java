package com.branelin.authcore.info;

import com.base.IPublic;

/**
 * OPPO登录请求：createAccount 为 true 时账号不存在则创建
 */
public class LoginWithOppoNetRequest implements IPublic {
    private boolean createAccount;

    public LoginWithOppoNetRequest(boolean createAccount) {
        this.createAccount = createAccount;
    }

    public boolean isCreateAccount() {
        return createAccount;
    }
}
