/*
 * Carries an action name and a string parameter map. Unlike the other tasks here, it passes a null
 * context to TaskStartInfo, and it keeps the given map by reference.
 */
package com.branelin.sdk.commond.command;

import java.util.Map;

import com.branelin.sdk.task.TaskStartInfo;

public class RequestTask extends TaskStartInfo {
    Map<String, String> params = null;
    String action = null;

    public RequestTask(String action, Map<String, String> params) {
        super(null);
        this.params = params;
        this.action = action;
    }

    public Map<String, String> getParams() {
        return params;
    }


    public String getAction() {
        return action;
    }
}
