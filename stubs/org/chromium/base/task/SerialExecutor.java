// Stand-in for the Chromium engine's org.chromium.base.task.SerialExecutor: runs its tasks one after the
// other on the background pool.
package org.chromium.base.task;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public class SerialExecutor implements Executor {
    public final ArrayDeque<Runnable> mTasks = new ArrayDeque<>();
    public Runnable mActive;

    @Override
    public synchronized void execute(final Runnable r) {
        mTasks.offer(() -> {
            try {
                r.run();
            } finally {
                scheduleNext();
            }
        });
        if (mActive == null) {
            scheduleNext();
        }
    }

    protected synchronized void scheduleNext() {
        if ((mActive = mTasks.poll()) != null) {
            PostTask.sBackground.execute(mActive);
        }
    }
}
