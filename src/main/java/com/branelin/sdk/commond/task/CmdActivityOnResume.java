/*
 * On activity resume, notifies JMData and then passes the start info's context to
 * ApkUpdateChecker.onResume. The controller is never finished or failed.
 */
package com.branelin.sdk.commond.task;

import com.seldaria.jmdata.JMData;
import com.branelin.sdk.apkupdate.ApkUpdateChecker;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.TaskStartInfo;

public class CmdActivityOnResume extends BaseTask<TaskStartInfo, Object> {
    @Override
    protected void onStart(TaskStartInfo startInfo, TaskController controller) {
        JMData.onResume();
        ApkUpdateChecker.onResume(startInfo.getContext());
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
