package com.amazon.coral.reflect.cache;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A cache which defers underlying cache updates for some given time interval.
 */
public class WriteBehindCacheStrategy implements CacheStrategy<CharSequence, ByteBuffer> {
    private static final Log log = LogFactory.getLog(WriteBehindCacheStrategy.class);

    /**
     * One daemon thread is shared by all instances, so flushes run one at a time and pending
     * writes are not awaited at JVM exit.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(1, new ThreadFactory() {
            public Thread newThread(final Runnable runnable) {
                final Thread thread = new Thread(runnable, "Write-Behind Cache Updater");
                thread.setDaemon(true);
                return thread;
            }
        });

    /**
     * Pending writes; a later put of the same key replaces an earlier one before the flush. The
     * map is swapped for an empty one on each flush, so writers wait only for the swap itself.
     */
    private final AtomicReference<ConcurrentMap<CharSequence, ByteBuffer>> buffer
        = new AtomicReference<ConcurrentMap<CharSequence, ByteBuffer>>
            (new ConcurrentHashMap<CharSequence, ByteBuffer>());

    /**
     * Writers hold the read side while inserting; the flush holds the write side while swapping.
     */
    private final ReadWriteLock swapLock = new ReentrantReadWriteLock();

    private final CacheStrategy<CharSequence, ByteBuffer> cache;
    private final long delay;
    /**
     * Volatile so the unlocked check in put sees a value set under the lock; at most one flush is
     * pending per instance.
     */
    private volatile Future<?> task = null;

    /**
     * Construct a new instance with a delay of {@code 5000}ms.
     *
     * @param cache The underlying cache to update
     */
    public WriteBehindCacheStrategy(final CacheStrategy<CharSequence, ByteBuffer> cache) {
        this(cache, 5000);
    }

    /**
     * Construct a new instance.
     *
     * @param cache The underlying cache to update (must be non-null)
     * @param delay The amount of time to wait before updating {@code cache} (must be non-negative)
     */
    public WriteBehindCacheStrategy(final CacheStrategy<CharSequence, ByteBuffer> cache,
                                    final long delay) {
        if (cache == null) {
            throw new IllegalArgumentException();
        }
        if (delay < 0) {
            throw new IllegalArgumentException();
        }
        this.cache = cache;
        this.delay = delay;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ByteBuffer get(final CharSequence key) {
        // Reads skip the pending map, so a value put within the delay is not visible yet.
        return cache.get(key);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void put(final CharSequence key, final ByteBuffer value) {
        if (key == null) {
            throw new IllegalArgumentException();
        }
        if (value == null) {
            throw new IllegalArgumentException();
        }

        // A zero delay writes straight through on the caller's thread.
        if (delay == 0) {
            cache.put(key, value);
        }
        else {
            swapLock.readLock().lock();
            try {
                buffer.get().put(key, value);
            }
            finally {
                swapLock.readLock().unlock();
            }

            // Only the first put after a flush schedules a task; the second check under the lock
            // stops two racing puts from both scheduling one.
            if (task == null) {
                synchronized (this) {
                    if (task == null) {
                        task = scheduleUpdate();
                    }
                }
            }
        }
    }

    private Future<?> scheduleUpdate() {
        return executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(delay);

                        // Allow later writes to schedule a new update
                        synchronized (WriteBehindCacheStrategy.this) {
                            task = null;
                        }

                        // The task is cleared before the swap, so a put after the swap schedules a
                        // new flush. A put landing between the two joins this flush and may
                        // schedule an extra one that finds the map empty.
                        ConcurrentMap<CharSequence, ByteBuffer> work;
                        swapLock.writeLock().lock();
                        try {
                            work = buffer.getAndSet(new ConcurrentHashMap<CharSequence, ByteBuffer>());
                        }
                        finally {
                            swapLock.writeLock().unlock();
                        }

                        for (Map.Entry<CharSequence, ByteBuffer> entry: work.entrySet()) {
                            cache.put(entry.getKey(), entry.getValue());
                        }

                        if (log.isDebugEnabled()) {
                            log.debug("Wrote " + work.size() + " entries in the background");
                        }
                    }
                    catch (InterruptedException ignore) {
                    }
                }
            });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Identity follows the underlying cache only; the delay and pending writes are ignored.
        return cache.hashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(final Object obj) {
        return (obj instanceof WriteBehindCacheStrategy)
            && cache.equals(((WriteBehindCacheStrategy) obj).cache);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return "[write-behind] " + cache;
    }
}
