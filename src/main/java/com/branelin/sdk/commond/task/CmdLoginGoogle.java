/*
 * Signs in an additional Google Play Games account once SDK initialization has succeeded, passing
 * the task's flag to CommonLoginManager.loginAdditionAccount. The login callback becomes the task
 * outcome: success finishes with the SavedAccount, failure forwards the manager's error unchanged,
 * and cancel becomes a UserCanceled error named "cancel".
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKClientErrorCode;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.command.FlagTask;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.LoginAccount;
import com.branelin.sdk.login.account.SavedAccount;

public class CmdLoginGoogle extends SdkinitDependentTask<FlagTask, SavedAccount> {

    @Override
    protected boolean onSdkinitError(FlagTask startInfo, BranelinSDKError error) {
        // Returning false lets the base class end this task with its generic SdkinitError, so no
        // login is attempted when initialization fails.
        return false;
    }

    @Override
    protected void onSdkinitFinish(final FlagTask startInfo, final TaskController finisher) {
        // The login needs an Activity; a null or non-Activity context ends the task with a
        // ParamError named "contextError" before any login starts.
        if (startInfo.getContext() == null || !(startInfo.getContext() instanceof Activity)) {
            finisher.error(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeParamError).setErrorName("contextError").build());
            return;
        }

        final Activity activity = (Activity) startInfo.getContext();
        CommonLoginManager.getInstance().loginAdditionAccount(activity, LoginAccount.AccountType.GOOGLE_PLAY_GAME, startInfo.getFlag(), new CommonLoginManager.LoginCallback() {
            @Override
            public void onSuccess(SavedAccount account) {
                finisher.finish(account);
            }

            @Override
            public void onFail(BranelinSDKError error) {
                finisher.error(error);
            }

            @Override
            public void onCancel() {
                finisher.error(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeUserCanceled).setErrorName("cancel").build());
            }
        });
    }

    @Override
    public String getTaskName() {
        return "CmdLoginGoogle";
    }
}
