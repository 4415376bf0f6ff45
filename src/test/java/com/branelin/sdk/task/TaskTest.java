package com.branelin.sdk.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.base.util.ThreadUtil;
import com.branelin.core.info.BranelinSDKError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {
    static final AtomicBoolean sent = new AtomicBoolean();

    /** Finishes twice from a worker thread. */
    public static class Twice extends BaseTask<TaskStartInfo, String> {
        @Override
        public String getTaskName() {
            return null;
        }

        @Override
        protected void onStart(TaskStartInfo info, final TaskController controller) {
            ThreadUtil.runInBackground(() -> {
                controller.complete("done");
                controller.error(BranelinSDKError.newBuilder(1).build());
                sent.set(true);
            });
        }
    }

    /** Finishes only when the test says so. */
    public static class Held extends SingleTask<TaskStartInfo, String> {
        static final List<BaseTask<TaskStartInfo, String>.TaskController> started = new CopyOnWriteArrayList<>();

        @Override
        public String getTaskName() {
            return null;
        }

        @Override
        protected void onStart(TaskStartInfo info, TaskController controller) {
            started.add(controller);
        }
    }

    @Test
    public void taskDeliversOnceOnTheMainThread() {
        List<String> got = new CopyOnWriteArrayList<>();
        BaseTask.runTask(Twice.class, new TaskStartInfo(null),
                (TaskResult<String> r) -> got.add(r.getMessage() + " main=" + (Looper.myLooper() == Looper.getMainLooper())));
        Wait.until(sent::get);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("done main=true"), got);
    }

    @Test
    public void singleTaskQueuesASecondRunUntilTheFirstFinishes() {
        List<String> done = new CopyOnWriteArrayList<>();
        BaseTask.runTask(Held.class, new TaskStartInfo(null), (TaskResult<String> r) -> done.add(r.getMessage()));
        BaseTask.runTask(Held.class, new TaskStartInfo(null), (TaskResult<String> r) -> done.add(r.getMessage()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Held.started.size());
        Held.started.get(0).finish("first");
        Wait.until(() -> Held.started.size() == 2);
        Held.started.get(1).finish("second");
        Wait.until(() -> done.size() == 2);
        assertEquals(Arrays.asList("first", "second"), done);
    }
}
