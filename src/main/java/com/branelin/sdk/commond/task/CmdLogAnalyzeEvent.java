/*
 * Passes the request's action and params straight to JMData.onEvent. The controller is never
 * finished or failed, and the task name is null.
 */
package com.branelin.sdk.commond.task;

import com.seldaria.jmdata.JMData;
import com.branelin.sdk.commond.command.RequestTask;
import com.branelin.sdk.task.BaseTask;

public class CmdLogAnalyzeEvent extends BaseTask<RequestTask, Object> {
    @Override
    protected void onStart(RequestTask requestTask, TaskController controller) {
        JMData.onEvent(requestTask.getAction(), requestTask.getParams());
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
