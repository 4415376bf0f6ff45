/*
 * Logs in with the DEVICE account type through CommonLoginManager once the Sdkinit gate passes,
 * passing the FlagTask's flag through to loginAdditionAccount. Success finishes with the
 * SavedAccount, failure fails with the given error, and cancel becomes a user-canceled error.
 * Unlike CmdLogin, no fallback login is tried.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKClientErrorCode;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.command.FlagTask;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.LoginAccount;
import com.branelin.sdk.login.account.SavedAccount;

public class CmdLoginDevice extends SdkinitDependentTask<FlagTask, SavedAccount> {
    @Override
    protected void onSdkinitFinish(FlagTask flagTask, final TaskController controller) {
        // Both a null context and a non-Activity context fail with the param error, since the
        // login call casts the context to Activity.
        if (flagTask.getContext() != null && flagTask.getContext() instanceof Activity) {

            CommonLoginManager.getInstance().loginAdditionAccount((Activity) flagTask.getContext(), LoginAccount.AccountType.DEVICE, flagTask.getFlag(), new CommonLoginManager.LoginCallback() {
                @Override
                public void onSuccess(SavedAccount savedAccount) {
                    controller.finish(savedAccount);
                }

                @Override
                public void onFail(BranelinSDKError error) {
                    controller.fail(error);
                }

                @Override
                public void onCancel() {
                    controller.fail(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeUserCanceled).setMessage("cancel").build());
                }
            });
        } else {
            controller.fail(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeParamError).setMessage("contextError").build());
        }
    }

    @Override
    protected boolean onSdkinitError(FlagTask flagTask, BranelinSDKError error) {
        // Returns false for every Sdkinit error; the base class decides what that means.
        return false;
    }

    @Override
    public String getTaskName() {
        return "CmdLoginDevice";
    }
}
