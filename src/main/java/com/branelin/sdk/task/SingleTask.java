/*
 * Limits tasks that share a tag, by default their class, to one run at a time. start either claims
 * the tag in the static running list and runs the task with a SingleTagReleaser around the
 * callback, or queues the request. When the running task reports, the releaser frees the tag and
 * asks a background handler thread to start the earliest queued request with that tag. A queued
 * request with a positive wait time fails with a timeout error if it is still queued when that
 * time passes. The running list and the queue are only touched while holding the lock on
 * singleTaskTagRunningList.
 */
package com.branelin.sdk.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.branelin.core.info.BranelinSDKClientErrorCode;
import com.branelin.core.info.BranelinSDKError;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 *
 * <p> 目标: 同一个类型的SingleTask同一时间只会被执行一个
 *
 */
public abstract class SingleTask<StartInfo extends TaskStartInfo, FinishMessage> extends BaseTask<StartInfo, FinishMessage> {


    /**
     * Holds the tags now running. A tag appears at most once, since it is only added after
     * contains returns false under the same lock.
     */
    static List<Class<? extends SingleTask>> singleTaskTagRunningList = new ArrayList<Class<? extends SingleTask>>();

    /**
     * Holds pending requests in arrival order. Dequeuing scans from the head, so requests for one
     * tag run first-in, first-out.
     */
    static LinkedList<QueuedCall> callInfos = new LinkedList<>();
    /**
     * checkNext creates this handler and its thread lazily, and recreates them if the thread has
     * died.
     */
    static Handler looperHandler = null;
    static HandlerThread handlerThread = null;


    /**
     * Subclasses that override this to return one shared class also share one running slot and one
     * queue.
     */
    protected Class<? extends SingleTask> getSingleTag() {
        return getClass();
    }

    @Override
    public void start(StartInfo startInfo, TaskCallback callback) {

        QueuedCall queuedCall = null;
        SingleTagReleaser releaser = null;

        // Checking and claiming the tag in one locked block stops two callers from both seeing it
        // free.
        synchronized (singleTaskTagRunningList) {

            if (singleTaskTagRunningList.contains(getSingleTag())) {

                queuedCall = new QueuedCall(getSingleTag(), getClass(), startInfo, callback);
                callInfos.add(queuedCall);

            } else {
                releaser = new SingleTagReleaser(getSingleTag(), callback);
                singleTaskTagRunningList.add(getSingleTag());
            }
        }

        // A queued request with waitTime 0 gets no timer and waits until the tag is released.
        if (releaser != null) {
            super.start(startInfo, releaser);
        } else if (queuedCall != null  && waitTime > 0) {
            final QueuedCall pending = queuedCall;
            // Example: with waitTime 3000 and the tag held, this thread wakes after 3 s and looks
            // for this exact QueuedCall by identity. If the releaser already dequeued it, nothing
            // happens; otherwise it is removed and its callback gets a SingleTaskTimeOut error.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(waitTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    QueuedCall timedOutCall = null;
                    synchronized (singleTaskTagRunningList) {
                        for (QueuedCall info : callInfos) {
                            if (info == pending) {
                                timedOutCall = pending;
                                break;
                            }
                        }
                        if (timedOutCall != null) {
                            callInfos.remove(timedOutCall);
                        }
                    }

                    if (timedOutCall != null) {
                        // The controller posts the failure to the main thread like a normal
                        // result. The caller's own callback is used, since a queued call never
                        // gets a releaser.
                        new TaskController(timedOutCall.getCallback()).fail(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeTaskTimeOut).setErrorName("SingleTaskTimeOut").setDomain(BranelinSDKError.ErrorDomains.CLIENT_DOMAIN).build());
                    }
                }
            }).start();
        }
    }


    private static void checkNext(Class<? extends SingleTask> taskTag) {

        // The unlocked first check avoids taking the lock on every release, and the second check
        // under the lock lets only one thread create the handler thread.
        if (handlerThread == null || !handlerThread.isAlive()) {

            synchronized (singleTaskTagRunningList) {
                if (handlerThread == null || !handlerThread.isAlive()) {
                    handlerThread = new HandlerThread("SingleTaskThread");
                    handlerThread.start();
                    looperHandler = new Handler(handlerThread.getLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            // A message with what 0 and the tag in obj is the only kind sent, by
                            // the call at the end of this method.
                            if (msg.what == 0) {
                                QueuedCall queuedCall = null;
                                synchronized (singleTaskTagRunningList) {
                                    for (QueuedCall callInfo : callInfos) {
                                        if (callInfo.getTag() == msg.obj) {
                                            queuedCall = callInfo;
                                            break;
                                        }
                                    }
                                    if (queuedCall != null) {
                                        callInfos.remove(queuedCall);
                                    }

                                }

                                if (queuedCall != null) {
                                    // runTask builds a new instance and calls the overridden
                                    // start, so the tag is checked again. If another caller
                                    // claimed it meanwhile, the request is queued again, and
                                    // because the new instance has waitTime 0, no timeout is
                                    // rearmed.
                                    BaseTask.runTask(queuedCall.getTaskClass(), queuedCall.getStartInfo(), queuedCall.getCallback());
                                }

                            }
                        }
                    };
                }
            }
        }

        // Only releasers call this, each with a non-null tag, so one release starts at most one
        // queued request.
        if (taskTag != null) {
            looperHandler.sendMessage(looperHandler.obtainMessage(0, taskTag));
        }
    }


    /**
     * This must be set before start, which reads waitTime only when the tag is busy.
     */
    protected SingleTask setWaitTime(long waitTime) {
        this.waitTime = waitTime;
        return this;
    }

    long waitTime = 0;

    /**
     * 如果遇到正在执行队列里面，将会插队列等待执行
     *
     */
    public static <StartInfo extends TaskStartInfo, FinishInfo, Task extends SingleTask<StartInfo, FinishInfo>> void runTask(Class<Task> task, StartInfo startInfo, long waitTime, TaskCallback<FinishInfo> callback) {

        // With waitTime 0, a busy tag makes the request wait with no limit. Instantiation failures
        // are only printed, and the callback is never called.
        try {
            task.newInstance().setWaitTime(waitTime).start(startInfo, callback);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }


    /**
     * 用于单任务结束后移 正在执行队列 里面的 单任务标记
     */
    static class SingleTagReleaser implements TaskCallback {

        TaskCallback callback = null;
        Class<? extends SingleTask> taskTag = null;


        public SingleTagReleaser(Class<? extends SingleTask> taskTag, TaskCallback callback) {
            this.callback = callback;
            this.taskTag = taskTag;
        }

        @Override
        public void onResult(TaskResult result) {
            // The tag is freed and the next request signalled before the caller sees the result,
            // so a start made inside the callback competes with the queued request.
            synchronized (singleTaskTagRunningList) {
                singleTaskTagRunningList.remove(taskTag);
            }
            checkNext(taskTag);
            if (callback != null) {
                callback.onResult(result);
            }
        }

    }

    /**
     * 任务队列结构
     */
    private static class QueuedCall {

        Class<? extends SingleTask> tag = null;
        Class<? extends SingleTask> taskClass = null;
        TaskStartInfo startInfo;
        TaskCallback callback;

        public QueuedCall(Class<? extends SingleTask> tag, Class<? extends SingleTask> taskClass, TaskStartInfo startInfo, TaskCallback callback) {
            this.tag = tag;
            this.taskClass = taskClass;
            this.startInfo = startInfo;
            this.callback = callback;
        }

        public Class<? extends SingleTask> getTaskClass() {
            return taskClass;
        }

        public TaskStartInfo getStartInfo() {
            return startInfo;
        }

        public TaskCallback getCallback() {
            return callback;
        }

        public Class<? extends SingleTask> getTag() {
            return tag;
        }
    }

}
