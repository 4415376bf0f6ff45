/*
 * Base class for single tasks that must wait for SDK initialization. onStart, which subclasses
 * cannot override, first runs CmdSdkinit with the caller's context and null params, then
 * dispatches on its result. A successful init calls onSdkinitFinish, which must end the task
 * through the finisher; a failed init calls onSdkinitError, and a false return ends the task with
 * a generic error. Because CmdSdkinit finishes at once after its first success, later dependent
 * tasks reach onSdkinitFinish without repeating the init.
 */
package com.branelin.sdk.commond.task;

import com.base.util.ThreadUtil;
import com.branelin.core.info.BranelinSDKClientErrorCode;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.command.ObjectMapTask;
import com.branelin.sdk.commond.command.TokenText;
import com.branelin.sdk.task.SingleTask;
import com.branelin.sdk.task.TaskResult;
import com.branelin.sdk.task.TaskStartInfo;

/**
 * 依赖于sdk模块初始化的指令基类
 * 需要sdk模块完成初始化才执行
 */
public abstract class SdkinitDependentSingleTask<StartInfo extends TaskStartInfo, FinishMessage> extends SingleTask<StartInfo, FinishMessage> {

    @Override
    protected final void onStart(final StartInfo startInfo, final TaskController finisher) {
        runTask(CmdSdkinit.class,
                new ObjectMapTask(startInfo.getContext(), null),
                new TaskCallback<TokenText>() {
                    @Override
                    public void onResult(final TaskResult<TokenText> result) {
                        // The result goes to a background runnable that then posts through
                        // ThreadUtil.runOnMainThread, so both subclass hooks run inside that
                        // main-thread runnable rather than directly in runTask's callback.
                        ThreadUtil.runInBackground(new Runnable() {
                            @Override
                            public void run() {
                                ThreadUtil.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (result.isError()) {
                                            if (!onSdkinitError(startInfo, result.getError())) {
                                                // The original init error is not forwarded, so the
                                                // caller always sees SDKInitFailed named
                                                // "SdkinitError"; a true return leaves the finisher
                                                // untouched.
                                                finisher.error(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeSDKInitFailed).setErrorName("SdkinitError").setDomain(BranelinSDKError.ErrorDomains.CLIENT_DOMAIN).build());
                                            }
                                        } else {
                                            onSdkinitFinish(startInfo, finisher);
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
    }

    /**
     * 一定要在此方法中调用finisher的相关api，以完成任务，否则任务永远不会结束
     *
     * @param startInfo 任务启动所需参数
     * @param finisher  调用finish接口，任务将正常结束
     * @param finisher  调用Error接口，任务将失败结束
     */
    protected abstract void onSdkinitFinish(StartInfo startInfo, TaskController finisher);

    /**
     * 在此处理sdk模块进行出错的情况
     * 此处默认处理为：终止模块依赖的任务执行
     * 需要手动处理error回调，不然模块依赖的任务不会执行，一直阻塞
     *
     * @param startInfo startInfo
     * @param error     error
     * @return 是否在方法中处理了error，false:将使errorTask结束，true:不处理，任务继续阻塞，直到方法外部处理该task
     */
    protected abstract boolean onSdkinitError(StartInfo startInfo, BranelinSDKError error);

}
