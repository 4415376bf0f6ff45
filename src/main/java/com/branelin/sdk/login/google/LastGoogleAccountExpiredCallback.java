/*
 * Turns the outcome of a silent-login step into a failed login. Whether that step succeeds or
 * fails, the wrapped LoginCallback receives the same token-data error marked
 * "lastGoogleAcccountExpired". The incoming error's details are not passed on.
 */
package com.branelin.sdk.login.google;

import com.branelin.core.info.BranelinSDKClientErrorCode;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.LoginHandler;

/**
 * 上次登录的Google账号过期或不可用的回调
 */
class LastGoogleAccountExpiredCallback implements LoginHandler.SilentLoginCallback {
    final GoogleLoginManager manager;
    final LoginHandler.LoginCallback callback;

    LastGoogleAccountExpiredCallback(GoogleLoginManager manager, LoginHandler.LoginCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        if (callback != null) {
            // Success here still means the previous account cannot be used, so it is reported as
            // an error too.
            callback.onError(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeTokenDataError).setErrorMessage("lastGoogleAcccountExpired").setDomain(BranelinSDKError.ErrorDomains.CLIENT_DOMAIN).build());
        }
    }

    @Override
    public void onError(BranelinSDKError error) {
        if (callback != null) {
            callback.onError(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeTokenDataError).setErrorMessage("lastGoogleAcccountExpired").setDomain(BranelinSDKError.ErrorDomains.CLIENT_DOMAIN).build());
        }
    }
}
