/*
 * Adapts a Google Tasks completion for a GoogleSignInAccount into the SDK's LoginCallback. A
 * successful task becomes onAccount with a GoogleCredential wrapping the result. A failed task
 * prints its exception and becomes onError with a Play login error that carries that exception.
 * With a null callback, only the stack trace is printed on failure.
 */
package com.branelin.sdk.login.google;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.branelin.core.info.BranelinSDKClientErrorCode;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.LoginHandler;

/**
 * GooglePlayGames静默登录回调
 */
class GoogleSilentSignInListener implements OnCompleteListener<GoogleSignInAccount> {
    final GoogleLoginManager manager;
    final LoginHandler.LoginCallback callback;

    GoogleSilentSignInListener(GoogleLoginManager manager, LoginHandler.LoginCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }


    @Override
    public void onComplete(Task<GoogleSignInAccount> task) {
        if (task.isSuccessful()) {

            GoogleSignInAccount account = task.getResult();

            if (callback != null) {
                callback.onAccount(new GoogleCredential(account));
            }

        } else {
            // A cancelled task is unsuccessful with no exception, so printing is guarded; the
            // error then carries a null exception.
            Exception exception = task.getException();
            if (exception != null) {
                exception.printStackTrace();
            }
            if (callback != null) {
                callback.onError(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeGooglePlayLoginError).setErrorMessage("silentSignInGoogleFail").setException(exception).setDomain(BranelinSDKError.ErrorDomains.CLIENT_DOMAIN).build());
            }
        }
    }
}
