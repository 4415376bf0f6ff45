/*
 * Runs a unit of work whose subclass supplies a name and an onStart body. start logs a task-start
 * event when the name is non-null, then posts onStart to the main thread with a TaskController
 * wrapping the caller's callback. The subclass reports through that controller: each of its
 * reporting methods builds a TaskResult and posts it back on the main thread, where the callback
 * fires at most once.
 */
package com.branelin.sdk.task;

import com.base.IPublic;
import com.base.util.ThreadUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.config.SdkInfoConfig;

import java.util.HashMap;

/**
 *
 * <p>目标：执行一个任务，任务跟任务之间互相不影响
 *
 */
public abstract class BaseTask<StartInfo extends TaskStartInfo,FinishMessage> implements IPublic {


    /**
     * When getTaskName is non-null, startInfo must be non-null, because its context is read for
     * the distributor value.
     */
    public void start(final StartInfo startInfo, final TaskCallback callback) {

        if (getTaskName() != null) {
            BranelinSDKEvents.logSDKInfo("SDK_taskStart", new HashMap<String, String>() {{
                put("distributor", SdkInfoConfig.getValue(SdkInfoConfig.ConfigKey.KEY_DISTRIBUTOR, startInfo.getContext()));
                put("taskName", getTaskName());
            }}, new BranelinSDKModuleInfo("sdk", "task"));
        }

        // onStart gets a fresh controller per start, so each run delivers to its own callback.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                BaseTask.this.onStart(startInfo,new TaskController(callback));
            }
        });
    }

    public abstract String getTaskName();

    protected abstract void onStart(StartInfo startInfo,TaskController controller);

    /**
     *
     * 创建并执行一个任务
     *
     */
    public static <StartInfo extends TaskStartInfo, FinishInfo, Task extends BaseTask<StartInfo,FinishInfo>> void runTask(Class<Task> task,StartInfo startInfo,TaskCallback<FinishInfo> callback) {


        // The task class needs an accessible no-argument constructor. If reflection fails, the
        // exception is only printed and the callback is never called.
        try {
            task.newInstance().start(startInfo, callback);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }


    /**
     * This class is inner, not static, so each controller is bound to the task instance that made
     * it. finish and complete are aliases, as are fail, error and finish(error), and all of them
     * end in deliver.
     */
    public class TaskController {

        TaskCallback<FinishMessage> callback = null;

        public TaskController(TaskCallback<FinishMessage> callback) {
            this.callback = callback;
        }

        public void finish(final FinishMessage message) {

            TaskController.this.deliver(new TaskResult<FinishMessage>(message));
        }
        public void fail(final BranelinSDKError error) {
            TaskController.this.deliver(new TaskResult<FinishMessage>(error));
        }
        public void complete(FinishMessage message) {
            finish(message);
        }
        public void error(BranelinSDKError error) {
            fail(error);
        }
        public void finish(BranelinSDKError error) {
            fail(error);
        }
        // Delivers the result once on the main thread, then drops the callback
        private  void deliver(final TaskResult<FinishMessage> result) {
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onResult(result);
                    }
                    // Clearing here means that a second finish or fail, posted later, finds null
                    // and is silently dropped.
                    callback = null;

                }
            });
        }

    }

    public static interface TaskCallback<FinishMessage> {

        public void onResult(TaskResult<FinishMessage> result);

    }
}
