/*
 * Carries an activity result (request code, result code and returned Intent) on top of the context
 * passed to TaskStartInfo. The fields stay 0, 0 and null until set. Each setter returns this so
 * the calls can be chained, e.g. new
 * ActivityResultTask(ctx).setRequestCode(1).setResultCode(-1).setData(intent).
 */
package com.branelin.sdk.commond.command;

import android.content.Context;
import android.content.Intent;

import com.branelin.sdk.task.TaskStartInfo;

public class ActivityResultTask extends TaskStartInfo {
    int requestCode;
    int resultCode;
    Intent data;

    public ActivityResultTask(Context activity) {
        super(activity);
    }

    public int getRequestCode() {
        return requestCode;
    }

    public ActivityResultTask setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public int getResultCode() {
        return resultCode;
    }

    public ActivityResultTask setResultCode(int resultCode) {
        this.resultCode = resultCode;
        return this;
    }

    public Intent getData() {
        return data;
    }

    public ActivityResultTask setData(Intent data) {
        this.data = data;
        return this;
    }
}
