/*
 * Routes an activity result to GoogleLoginManager once app init has run, casting the start info's
 * context to Activity.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.command.ActivityResultTask;
import com.branelin.sdk.login.google.GoogleLoginManager;

public class CmdActivityResult extends AppinitDependentTask<ActivityResultTask, Object> {

    @Override
    protected void onAppinitFinish(ActivityResultTask result, TaskController controller) {
        // A null start info is ignored. On either path the controller is left unfinished.
        if (result != null){
            GoogleLoginManager.getInstance().onActivityResult((Activity)result.getContext(), result.getRequestCode(), result.getResultCode(), result.getData());
        }
    }

    @Override
    protected boolean onAppinitError(ActivityResultTask startInfo, BranelinSDKError error) {
        // Returning false lets the base class fail the task with the not-app-init error.
        return false;
    }

    @Override
    public String getTaskName() {
        return "CmdActivityResult";
    }
}
