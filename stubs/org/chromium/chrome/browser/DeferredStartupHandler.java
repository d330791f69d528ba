// Stand-in for the Chromium engine's org.chromium.chrome.browser.DeferredStartupHandler: tasks run one by
// one, when the main thread is idle after start-up.
package org.chromium.chrome.browser;

import android.os.Looper;
import android.os.MessageQueue;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one queued task per idle pass of the main looper and drops the idle handler once the list
 * is empty, so a later queue call can add it again.
 */
public class DeferredStartupHandler {
    public static DeferredStartupHandler sInstance;

    public final List<Runnable> mDeferredTasks = new ArrayList<>();
    public boolean mIdleHandlerQueued;

    public static DeferredStartupHandler getInstance() {
        if (sInstance == null) {
            sInstance = new DeferredStartupHandler();
        }
        return sInstance;
    }

    public void addDeferredTask(Runnable task) {
        mDeferredTasks.add(task);
    }

    public void queueDeferredTasksOnIdleHandler() {
        if (mIdleHandlerQueued) {
            return;
        }
        mIdleHandlerQueued = true;
        Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (mDeferredTasks.isEmpty()) {
                    mIdleHandlerQueued = false;
                    return false;
                }
                mDeferredTasks.remove(0).run();
                if (mDeferredTasks.isEmpty()) {
                    mIdleHandlerQueued = false;
                    return false;
                }
                return true;
            }
        });
    }
}
