/*
 * Gates a single-run task on app initialisation. onStart is final and first asks
 * CmdAppinit.isHadInit(). If init has not run, it builds a client-domain error with the
 * not-app-init code and offers it to onAppinitError. Otherwise onAppinitFinish receives the start
 * info and the controller.
 */
package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKClientErrorCode;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.SingleTask;
import com.branelin.sdk.task.TaskStartInfo;

public abstract class AppinitDependentSingleTask<StartInfo extends TaskStartInfo, FinishMessage> extends SingleTask<StartInfo, FinishMessage> {

    @Override
    protected final void onStart(StartInfo startInfo, BaseTask<StartInfo, FinishMessage>.TaskController controller) {
        if (!CmdAppinit.isHadInit()) {
            BranelinSDKError error = BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeCoreHasNotAppInit)
                    .setMessage("AppinitError_HadNotCall")
                    .setDomain(BranelinSDKError.ErrorDomains.CLIENT_DOMAIN)
                    .build();
            // A true return means the subclass took charge of the error, so the controller is not
            // failed here. A false return lets the built error fail the task.
            if (!onAppinitError(startInfo, error)) {
                controller.fail(error);
            }
        } else {
            onAppinitFinish(startInfo, controller);
        }

    }

    /**
     * Gets the not-app-init error before the controller sees it; returning true suppresses the
     * automatic fail.
     */
    protected abstract boolean onAppinitError(StartInfo startInfo, BranelinSDKError error);

    protected abstract void onAppinitFinish(StartInfo startInfo, BaseTask<StartInfo, FinishMessage>.TaskController controller);

}
