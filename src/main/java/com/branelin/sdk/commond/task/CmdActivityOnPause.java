/*
 * Forwards an activity pause to JMData.onPause(). The task never finishes or fails its controller
 * and reports a null task name.
 */
package com.branelin.sdk.commond.task;

import com.seldaria.jmdata.JMData;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.TaskStartInfo;

public class CmdActivityOnPause extends BaseTask<TaskStartInfo, Object> {

    @Override
    protected void onStart(TaskStartInfo startInfo, TaskController controller) {
        JMData.onPause();
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
