package com.amazon.cloud9.concurrency;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Meta-future that allows you to treat all the submitted futures as one. This is useful when
 * you have a lot of one-off tasks you want to wait on.
 */
public class CollectionFuture<V> implements Future<Collection<V>> {

    private final Collection<Future<V>> futures;

    /**
     * The collection is held rather than copied, so later changes to it are seen by every method.
     */
    public CollectionFuture(Collection<Future<V>> futures) {
        this.futures = futures;
    }
    
    @SuppressWarnings("unchecked")
    public static CollectionFuture<?> newWildcard(Collection<Future<?>> futures) {
        // Uses the raw type so a wildcard collection is accepted. The resulting element type is
        // not checked.
        return new CollectionFuture(futures);
    }

    /**
     * Cancels all backing futures. If any of them refuses to cancel, false is returned. This case
     * results in some of the backing futures being canceled, but not all of them.
     */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        boolean result = true;
        for (Future<V> future : futures) {
            // cancel() comes before && so it is called on every future, even after one has
            // refused.
            result = future.cancel(mayInterruptIfRunning) && result;
        }
        return result;
    }

    @Override
    public Collection<V> get() throws InterruptedException, ExecutionException {
        // Results come in iteration order. The first failed future's ExecutionException ends the
        // call. An empty collection gives an empty result.
        Collection<V> values = new ArrayList<V>(futures.size());
        for (Future<V> future : futures) {
            values.add(future.get());
        }
        return values;
    }

    @Override
    public Collection<V> get(long timeout, TimeUnit unit) throws InterruptedException,
            ExecutionException, TimeoutException {
        // All futures share one deadline. For example, with a 5 s timeout, if the first future
        // takes 3 s the next gets about 2 s. After the deadline timeLeft is zero or negative.
        long endTime = System.currentTimeMillis() + unit.toMillis(timeout);
        List<V> values = new ArrayList<V>(futures.size());
        for (Future<V> future : futures) {
            long timeLeft = endTime - System.currentTimeMillis();
            values.add(future.get(timeLeft, TimeUnit.MILLISECONDS));
        }
        return values;
    }

    /**
     * @return true if any of the backing futures are canceled
     */
    @Override
    public boolean isCancelled() {
        // An empty collection is never reported as canceled.
        for (Future<V> future : futures) {
            if (future.isCancelled()) return true;
        }
        return false;
    }

    /**
     * @return true if all backing futures are done
     */
    @Override
    public boolean isDone() {
        // An empty collection is reported as done.
        for (Future<V> future : futures) {
            if (!future.isDone()) return false;
        }
        return true;
    }

}
