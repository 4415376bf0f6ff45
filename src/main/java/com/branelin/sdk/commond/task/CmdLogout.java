/*
 * Waits, as a single task, for SDK initialization to succeed and then only writes a log line;
 * returning false from onSdkinitError leaves init failures to the base class's generic error.
 */
package com.branelin.sdk.commond.task;

import com.base.util.LogUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.task.TaskStartInfo;

public class CmdLogout extends SdkinitDependentSingleTask<TaskStartInfo, Object> {
    @Override
    protected boolean onSdkinitError(TaskStartInfo startInfo, BranelinSDKError error) {
        return false;
    }

    @Override
    protected void onSdkinitFinish(TaskStartInfo startInfo, TaskController finisher) {
        LogUtil.e("testLog CmdLogout start:");
    }

    @Override
    public String getTaskName() {
        return "CmdLogout";
    }
}
