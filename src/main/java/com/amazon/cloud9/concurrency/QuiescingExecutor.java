/*
 * Counts the commands handed to a delegate executor that have not yet finished, so callers can
 * poll or wait until no submitted work is outstanding. The count rises before the command is
 * handed off and falls in a finally block after it runs, so a command that throws still counts as
 * finished.
 */
package com.amazon.cloud9.concurrency;

import com.amazon.cloud9.annotation.NonnullByDefault;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

@NonnullByDefault
public class QuiescingExecutor implements Executor {
    private final CountUpDownLatch numIncompleteTasks = new CountUpDownLatch();
    private final Executor delegate;

    public QuiescingExecutor(Executor delegate) {
        this.delegate = delegate;
    }

    public void execute(final Runnable command) {
        // Counting up before the hand-off means a command cannot run and count down before it has
        // been counted.
        numIncompleteTasks.countUp();
        delegate.execute(new TracingRunnable("QuiescingExecutor#execute:run") {
            @Override
            protected void runWithoutTracing() {
                try {
                    command.run();
                } finally {
                    numIncompleteTasks.countDown();
                }
            }
        });
    }

    public long getPendingTaskCount() {
        return numIncompleteTasks.getCount();
    }

    public boolean isQuiescent() {
        return numIncompleteTasks.getCount() == 0;
    }

    public boolean awaitQuiescence(long timeout, TimeUnit unit) throws InterruptedException {
        // Returns whatever the latch's timed wait reports for the count reaching zero.
        return numIncompleteTasks.await(timeout, unit);
    }
}
