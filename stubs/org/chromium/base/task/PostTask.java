// Stand-in for the Chromium engine's org.chromium.base.task.PostTask: the engine's scheduler is not rebuilt;
// UI tasks (traits 6 and up, as in the engine's TaskTraits) go to the main looper, the others to a
// background thread pool.
package org.chromium.base.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Picks the thread by the traits number alone; each sequenced runner keeps its order through its
 * own single-thread executor, and delayed background tasks are timed on the main looper.
 */
public class PostTask {
    public static final int UI_TRAITS_START = 6;
    public static final ExecutorService sBackground = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "PostTask");
        t.setDaemon(true);
        return t;
    });

    public static void postTask(int taskTraits, Runnable task) {
        postDelayedTask(taskTraits, task, 0);
    }

    public static void postDelayedTask(int taskTraits, Runnable task, long delay) {
        if (taskTraits >= UI_TRAITS_START) {
            new Handler(Looper.getMainLooper()).postDelayed(task, delay);
        } else if (delay > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> sBackground.execute(task), delay);
        } else {
            sBackground.execute(task);
        }
    }

    public static void runOrPostTask(int taskTraits, Runnable task) {
        if (taskTraits >= UI_TRAITS_START && Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            postTask(taskTraits, task);
        }
    }

    public static SequencedTaskRunner createSequencedTaskRunner(int taskTraits) {
        ExecutorService single = Executors.newSingleThreadExecutor();
        return task -> {
            if (taskTraits >= UI_TRAITS_START) {
                new Handler(Looper.getMainLooper()).post(task);
            } else {
                single.execute(task);
            }
        };
    }

    public static TaskRunner createTaskRunner(int taskTraits) {
        return task -> postTask(taskTraits, task);
    }
}
