/*
 * Pairs a context, passed to TaskStartInfo, with one boolean fixed at construction; the
 * constructor always overwrites the false default.
 */
package com.branelin.sdk.commond.command;

import android.content.Context;

import com.branelin.sdk.task.TaskStartInfo;

public class FlagTask extends TaskStartInfo {
    boolean flag = false;

    public FlagTask(Context context, boolean flag) {
        super(context);
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }

}
