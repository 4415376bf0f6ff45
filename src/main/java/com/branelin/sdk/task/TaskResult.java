/*
 * Carries either a success message or an error, depending on which constructor built it.
 */
package com.branelin.sdk.task;

import com.branelin.core.info.BranelinSDKError;

/**
 *
 * 任务返回结果
 */
public class TaskResult<FinishMessage> {

    FinishMessage message = null;
    BranelinSDKError error = null;

    public TaskResult(BranelinSDKError error) {
        this.error = error;
    }

    public TaskResult(FinishMessage message) {
        this.message = message;
    }

    /**
     * Success means only that no error is set, so a result built with a null error counts as a
     * success with a null message.
     */
    public boolean isError() {
        return error != null;
    }

    public boolean isSuccess() {
        return !isError();
    }

    public FinishMessage getMessage() {
        return message;
    }

    public BranelinSDKError getError() {
        return error;
    }

}
