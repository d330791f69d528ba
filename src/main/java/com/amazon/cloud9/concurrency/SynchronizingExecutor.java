/*
 * Runs each command on the calling thread under a private lock, so commands through one instance
 * never overlap.
 */
package com.amazon.cloud9.concurrency;

import java.util.concurrent.Executor;

/**
 * Executes the Runnable synchronously.
 */
public class SynchronizingExecutor implements Executor {

    private final Object mutex = new Object();

    @Override
    public void execute(Runnable command) {
        synchronized (mutex) {
            // Exceptions from the command reach the caller, and the lock is still released.
            command.run();
        }
    }
}
