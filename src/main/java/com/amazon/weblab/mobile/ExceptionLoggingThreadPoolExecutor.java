/*
 * A ThreadPoolExecutor that logs each task's failure after it runs, and whose close() shuts down
 * and waits for queued tasks to finish. afterExecute handles plain Runnables, whose uncaught
 * throwable arrives directly, and Future tasks such as those from submit(), whose failure stays
 * inside the Future and is read back with get(). A failure is logged under the tag MWAC only when
 * it yields a non-null message.
 */
package com.amazon.weblab.mobile;

import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class ExceptionLoggingThreadPoolExecutor extends ThreadPoolExecutor implements AutoCloseable {
    private final String mClientId;

    @Override
    public final void close() {
        if ((java.util.concurrent.ExecutorService) this != ForkJoinPool.commonPool()) {
            // An executor that has already terminated returns at once.
            boolean isTerminated = isTerminated();
            if (!isTerminated) {
                boolean interrupted = false;
                // shutdown() refuses new tasks but lets queued ones finish; the loop then waits a
                // day at a time until they do.
                shutdown();
                while (!isTerminated) {
                    try {
                        isTerminated = awaitTermination(1L, TimeUnit.DAYS);
                    } catch (InterruptedException e) {
                        // The first interrupt interrupts running tasks through shutdownNow; later
                        // interrupts are ignored and the wait goes on.
                        if (!interrupted) {
                            shutdownNow();
                            interrupted = true;
                        }
                    }
                }
                // Restores the interrupt status that the catch cleared, so the caller still sees
                // it.
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    public ExceptionLoggingThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit timeUnit, BlockingQueue<Runnable> workQueue, String clientId) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, timeUnit, workQueue);
        this.mClientId = clientId;
    }

    public ExceptionLoggingThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit timeUnit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, String clientId) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, timeUnit, workQueue, threadFactory);
        this.mClientId = clientId;
    }

    public ExceptionLoggingThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit timeUnit, BlockingQueue<Runnable> workQueue, RejectedExecutionHandler rejectedExecutionHandler, String clientId) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, timeUnit, workQueue, rejectedExecutionHandler);
        this.mClientId = clientId;
    }

    public ExceptionLoggingThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit timeUnit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler rejectedExecutionHandler, String clientId) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, timeUnit, workQueue, threadFactory, rejectedExecutionHandler);
        this.mClientId = clientId;
    }

    @Override
    public void afterExecute(Runnable runnable, Throwable throwable) {
        String message;
        // A plain Runnable that threw hands its throwable here directly.
        if (throwable != null) {
            message = throwable.getMessage();
        } else if (!(runnable instanceof Future)) {
            message = null;
        } else {
            final Future future = (Future) runnable;
            // A Future that is not done, or was cancelled, gives nothing to log.
            if (!future.isDone() || future.isCancelled()) {
                message = null;
            } else {
                try {
                    // The task is already done, so get() returns at once with its result or throws
                    // its failure; the 3-second limit is only an upper bound.
                    future.get(3L, TimeUnit.SECONDS);
                    message = null;
                } catch (CancellationException e) {
                    throwable = e;
                    message = e.getMessage();
                } catch (InterruptedException e2) {
                    // Restores the interrupt status instead of clearing it; nothing is logged.
                    Thread.currentThread().interrupt();
                    message = null;
                } catch (ExecutionException | TimeoutException e3) {
                    // The cause is the task's own exception and is logged only if unchecked: a
                    // task throwing IllegalStateException("bad") logs "IllegalStateException
                    // message: bad", while a checked IOException from a Callable logs nothing.
                    throwable = e3.getCause();
                    if ((throwable instanceof RuntimeException) || (throwable instanceof Error)) {
                        message = throwable.getMessage();
                    } else {
                        message = null;
                    }
                }
            }
        }
        if (message != null) {
            Log.e("MWAC", throwable.getClass().getSimpleName() + " message: " + message);
        }
    }
}
