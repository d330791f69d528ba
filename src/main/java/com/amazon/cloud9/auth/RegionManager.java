package com.amazon.cloud9.auth;

import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.concurrency.AsyncFutureTask;
import com.amazonaws.regions.Regions;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manager used to get the current Region.
 *
 */
public class RegionManager {
    private static final Logger log = LoggerFactory.getLogger(RegionManager.class);
    private final Callable<Regions> provider;
    private final ExecutorService executor;

    /**
     * Create a new RegionManager.
     * @param provider Region provider
     * @param executor Executor service on which to run fetching of the region.
     */
    public RegionManager(final Callable<Regions> provider, final ExecutorService executor) {
        if (provider == null) {
            throw new IllegalArgumentException("provider is a required parameter");
        }
        if (executor == null) {
            throw new IllegalArgumentException("executor is a required parameter");
        }

        this.provider = provider;
        this.executor = executor;
    }

    /**
     * Get the AWS Region.
     * @return AsyncFuture which will hold the Region or an exception.
     */
    public AsyncFuture<Regions> getRegion() {
        AsyncFutureTask<Regions> future = new AsyncFutureTask<Regions>(log);
        // Up to four attempts in total: the first and then three retries, each one second apart.
        retry(3, future, provider);
        return future;
    }

    /**
     * Each attempt is a new task on the executor. The one-second sleep holds an executor thread
     * between attempts.
     */
    private <T> void retry(final int times, final AsyncFutureTask<T> future, final Callable<T> task) {
        // wrap up a task so that we can retry n times before failing.
        executor.submit(new Runnable() {

            @Override
            public void run() {
                try {
                    future.succeed(task.call());
                } catch (Exception e) {
                    if (times > 0) {
                        try {
                            Thread.sleep(1000); // sleep for 1s and try again.
                        } catch (InterruptedException e1) {
                            future.fail(e1);
                        }
                        retry(times - 1, future, task);
                    } else {
                        // Only the last attempt's exception reaches the future; earlier failures
                        // are dropped.
                        future.fail(e);
                    }
                }

            }
        });
    }
}
