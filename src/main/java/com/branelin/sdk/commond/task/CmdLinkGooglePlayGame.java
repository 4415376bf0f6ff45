/*
 * Binds a Google Play Games account to the current SDK account through CommonLoginManager, running
 * after SdkinitDependentTask's gate. With an Activity context, the bind outcome is mapped onto the
 * controller. Success finishes with AccountStore's current account, failure passes the error on,
 * and cancel becomes a user-canceled error.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKClientErrorCode;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.LoginAccount;
import com.branelin.sdk.login.account.AccountStore;
import com.branelin.sdk.login.account.SavedAccount;
import com.branelin.sdk.task.TaskStartInfo;

public class CmdLinkGooglePlayGame extends SdkinitDependentTask<TaskStartInfo, SavedAccount> {
    @Override
    protected void onSdkinitFinish(TaskStartInfo startInfo, final TaskController controller) {
        if (startInfo.getContext() != null && startInfo.getContext() instanceof Activity){

            final Activity activity = (Activity) startInfo.getContext();
            CommonLoginManager.getInstance().bindAdditionAccount(activity, LoginAccount.AccountType.GOOGLE_PLAY_GAME, new CommonLoginManager.BindCallback() {
                @Override
                public void onSuccess() {
                    // The account is read only after the bind succeeds, so the finished value is
                    // whatever AccountStore holds as current at that moment.
                    controller.finish(AccountStore.getInstance(activity).getCurrentAccount());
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
        }else {
            // A missing or non-Activity context fails with a param error without calling
            // CommonLoginManager.
            controller.fail(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeParamError).setMessage("contextError").build());
        }
    }

    @Override
    protected boolean onSdkinitError(TaskStartInfo startInfo, BranelinSDKError error) {
        // Returns false for every Sdkinit error; the base class acts on that value.
        return false;
    }

    @Override
    public String getTaskName() {
        return "CmdLinkGooglePlayGame";
    }
}
