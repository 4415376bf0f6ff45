package com.branelin.sdk.task;

import android.content.Context;

/**
 * 任务启动参数基类：持有启动任务的Context（可能为空）
 */
public class TaskStartInfo {
    Context context;

    public TaskStartInfo(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
