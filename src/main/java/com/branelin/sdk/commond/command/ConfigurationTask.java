/*
 * Pairs a context, passed up to TaskStartInfo, with a Configuration that is fixed at construction
 * and read back through getConfiguration; there is no setter.
 */
package com.branelin.sdk.commond.command;

import android.content.Context;
import android.content.res.Configuration;

import com.branelin.sdk.task.TaskStartInfo;

public class ConfigurationTask extends TaskStartInfo {
    Configuration configuration;

    public ConfigurationTask(Context context, Configuration configuration) {
        super(context);
        this.configuration = configuration;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

}
