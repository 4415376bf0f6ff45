/*
 * Carries a login account type alongside the activity given to TaskStartInfo. The type arrives as
 * a name and is converted through LoginAccount.AccountType.fromName; the one-argument constructor
 * leaves it null.
 */
package com.branelin.sdk.commond.command;

import android.app.Activity;

import com.branelin.sdk.login.LoginAccount;
import com.branelin.sdk.task.TaskStartInfo;

public class LoginTask extends TaskStartInfo {
    LoginAccount.AccountType loginType = null;

    public LoginTask(Activity activity) {
        super(activity);
    }

    public LoginTask(Activity activity ,String loginType) {
        super(activity);
        setLoginType(loginType);
    }

    public LoginAccount.AccountType getLoginType() {
        return loginType;
    }


    /**
     * Converts on every call, so the stored type is whatever fromName returns for this string;
     * returns this for chaining.
     */
    public LoginTask setLoginType(String loginType) {
        this.loginType = LoginAccount.AccountType.fromName(loginType);
        return this;
    }

}
