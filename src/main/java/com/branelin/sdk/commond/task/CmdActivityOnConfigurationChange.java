/*
 * Handles an activity configuration change. onStart ignores the ConfigurationTask, never finishes
 * or fails the controller, and the task name is null.
 */
package com.branelin.sdk.commond.task;

import com.branelin.sdk.commond.command.ConfigurationTask;
import com.branelin.sdk.task.BaseTask;

public class CmdActivityOnConfigurationChange extends BaseTask<ConfigurationTask, Object> {
    @Override
    protected void onStart(ConfigurationTask configurationTask, TaskController controller) {

    }

    @Override
    public String getTaskName() {
        return null;
    }
}
