/*
 * Builds a fixed set of single-threaded executors, each with its own unbounded FIFO queue, and
 * hands out one wrapping ExecutorService per stripe index. Commands that reach the same stripe's
 * raw executor run one at a time in submission order, while different stripes run in parallel.
 * Lifecycle calls on the pool fan out to every raw executor. Both lists are built once in the
 * constructor and never change.
 */
package com.amazon.cloud9.concurrency;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Creates a number of single-threaded executors (based on the passed-in ThreadFactory) and lets you pick which
 * one to submit your command to using an integer stripe ID. Can be used to shard command execution by some key.
 */
public class StripeExecutorPool {
    private final int numStripes;
    // raw executors are the single-threaded pools that back each stripe.
    private final List<ThreadPoolExecutor> rawExecutors;
    // fixed executors are the services handed out to callers, each delegating to one raw executor.
    private final List<ExecutorService> fixedExecutors;

    public StripeExecutorPool(int numStripes, ThreadFactory threadFactory) {
        // AbortPolicy makes a rejected command throw RejectedExecutionException, for example after
        // shutdown.
        this(numStripes, threadFactory, new ThreadPoolExecutor.AbortPolicy());
    }

    public StripeExecutorPool(int numStripes, ThreadFactory threadFactory,
            RejectedExecutionHandler rejectedExecutionHandler) {
        if (numStripes <= 0) {
            throw new IllegalArgumentException("illegal numStripes: " + numStripes);
        }
        if (threadFactory == null) {
            throw new IllegalArgumentException("threadFactory cannot be null");
        }
        this.numStripes = numStripes;

        List<ThreadPoolExecutor> tempRawExecutors = new ArrayList<ThreadPoolExecutor>(numStripes);
        List<ExecutorService> tempFixedExecutors = new ArrayList<ExecutorService>(numStripes);
        for (int x = 0; x < numStripes; x++) {
            // Core and maximum size 1 with an unbounded queue gives one thread per stripe, with
            // extra commands waiting in order. The core thread does not time out by default, so
            // the zero keep-alive has no effect.
            ThreadPoolExecutor newExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(), threadFactory, rejectedExecutionHandler);
            tempRawExecutors.add(newExecutor);
            tempFixedExecutors.add(new StripeExecutorService(this, newExecutor));
        }
        // Unmodifiable views, so callers of getExecutorServices cannot add or remove stripes.
        this.rawExecutors = Collections.unmodifiableList(tempRawExecutors);
        this.fixedExecutors = Collections.unmodifiableList(tempFixedExecutors);
    }

    public int getNumStripes() {
        return numStripes;
    }

    public ExecutorService getExecutorService(int stripe) {
        // Valid stripes run from 0 to numStripes - 1; any other value throws
        // IndexOutOfBoundsException from the list. The same index always returns the same service.
        return fixedExecutors.get(stripe);
    }

    public List<ExecutorService> getExecutorServices() {
        return fixedExecutors;
    }

    public void shutdown() {
        for (ExecutorService executor : rawExecutors) {
            executor.shutdown();
        }
    }

    public List<Runnable> shutdownNow() {
        List<Runnable> result = new LinkedList<Runnable>();
        for (ExecutorService executor : rawExecutors) {
            // Collects, stripe by stripe, the commands each one had queued but not started.
            result.addAll(executor.shutdownNow());
        }
        return result;
    }

    public boolean isShutdown() {
        for (ExecutorService executor : rawExecutors) {
            // The pool counts as shut down only when every stripe is; a single stripe still
            // accepting work makes this false.
            if (!executor.isShutdown()) {
                return false;
            }
        }
        return true;
    }

    public boolean isTerminated() {
        for (ExecutorService executor : rawExecutors) {
            if (!executor.isTerminated()) {
                return false;
            }
        }
        return true;
    }

    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        // One deadline is shared across all stripes, so the timeout bounds the total wait. For
        // example, with 1000 ms, if the first stripe takes 700 ms to finish, the next gets about
        // 300 ms; once time runs out, the next unterminated stripe yields false.
        long deadline = System.currentTimeMillis() + unit.toMillis(timeout);
        for (ExecutorService executor : rawExecutors) {
            if (executor.isTerminated()) {
                // Already-terminated stripes are skipped, so they use none of the remaining time.
                continue;
            }
            long timeLeft = deadline - System.currentTimeMillis();
            if (timeLeft <= 0 || !executor.awaitTermination(timeLeft, TimeUnit.MILLISECONDS)) {
                return false;
            }
        }
        return true;
    }

    /**
     * shutdown executor service on GC.
     */
    @Override
    protected void finalize() {
        // Called when the pool is finalized during garbage collection; it stops the raw executors
        // from accepting new commands while letting queued ones finish.
        shutdown();
    }
}
