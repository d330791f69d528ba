/*
 * Resolves host names to addresses asynchronously, with a time-limited cache in front of
 * InetAddress.getByName. When an entry is fresh, getByName answers from the cache on the caller's
 * thread. Otherwise it hands the lookup to an executor, which stores the result and notifies the
 * listener from the worker thread. An entry in the second half of its life also gets one
 * background refresh, flagged by its refreshing field. The two public constructors share one
 * static cache, and every access to it locks the map itself.
 */
package com.amazon.cloud9.httpclient;

import com.amazon.cloud9.concurrency.LoggingNamedThreadFactory;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.coral.metrics.Metrics;

import java.net.InetAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultInetAddressResolver implements InetAddressResolver {
    /**
     * A cached lookup result; expiresAt is wall-clock milliseconds, and refreshing is read and set
     * while holding the entry's own monitor.
     */
    static class CacheEntry {
        InetAddress address;
        long expiresAt;
        boolean refreshing;
    }

    private static final Logger log = LoggerFactory.getLogger(InetAddressResolver.class);

    private static final int CACHE_TTL = 60 * 1000; // milliseconds
    private static final int CACHE_MAX_SIZE = 250000;
    /**
     * Insertion-ordered, so once a put makes the map exceed CACHE_MAX_SIZE the earliest inserted
     * host is evicted; replacing an existing host keeps its original position.
     */
    private static final LinkedHashMap<String, CacheEntry> DEFAULT_CACHE =
        new LinkedHashMap<String, CacheEntry>() {
        @Override
        protected synchronized boolean removeEldestEntry(Map.Entry<String, CacheEntry> ignored) {
            return size() > CACHE_MAX_SIZE;
        }
    };

    private final LinkedHashMap<String, CacheEntry> cache;
    private final Executor executor;

    /**
     * Holder class, so the shared thread pool is only created when the no-argument constructor
     * first touches Worker.executor.
     */
    private static class Worker {
        static final Executor executor = Executors.newCachedThreadPool(
                new LoggingNamedThreadFactory("DefaultInetAddressResolver", log, true));
    }

    public DefaultInetAddressResolver() {
        this(Worker.executor, DEFAULT_CACHE);
    }

    public DefaultInetAddressResolver(Executor executor) {
        this(executor, DEFAULT_CACHE);
    }

    DefaultInetAddressResolver(Executor executor, LinkedHashMap<String, CacheEntry> cache) {
        if (executor == null) {
            throw new IllegalArgumentException();
        }
        if (cache == null) {
            throw new IllegalArgumentException();
        }
        this.executor = executor;
        this.cache = cache;
    }

    @Override
    public void getByName(Metrics metrics, String host, InetAddressListener listener) {
        if (metrics == null) {
            throw new IllegalArgumentException();
        }
        if (host == null) {
            throw new IllegalArgumentException();
        }
        if (listener == null) {
            throw new IllegalArgumentException();
        }
        // Lowercasing makes cache keys case-insensitive, so "Example.COM" and "example.com" share
        // one entry.
        host = host.toLowerCase();
        CacheEntry entry;
        synchronized (cache) { entry = cache.get(host); }
        long now = System.currentTimeMillis();
        if (entry != null) {
            if (now > entry.expiresAt) {
                // Entry is expired; treat it as missing.
                entry = null;
            } else {
                // We can fire now and don't have to wait on the refresh.
                fireSuccess(listener, entry.address);
            }
        }
        if (entry == null) {
            // Entry is either expired or missing; schedule a refresh.
            scheduleRefresh(metrics.newMetrics(), host, listener);
        } else {
            // Entry is not expired. If it's close to expiring we will try to refresh it.
            boolean refresh = false;
            // Checked and set under the entry's lock so only the first caller inside the refresh
            // window schedules a refresh. With the 60 s TTL, an entry stored at t=0 expires at
            // 60000 ms and enters the window after 30000 ms; a call at 45000 ms is answered from
            // cache and also triggers the refresh.
            synchronized (entry) {
                if (!entry.refreshing && now > (entry.expiresAt - 30 * 1000)) {
                    refresh = true;
                    entry.refreshing = refresh;
                }
            }
            if (refresh) {
                // Background refresh with no metrics and no listener, so nothing is published; the
                // caller already has its answer.
                scheduleRefresh(null, host, null);
            }
        }
    }

    private void scheduleRefresh(final Metrics metrics, final String host,
            final InetAddressListener listener) {
        // Only caller-driven lookups carry a listener; background refreshes just update the cache.
        final boolean publish = listener != null;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    long startedAt = System.nanoTime();
                    InetAddress address = InetAddress.getByName(host);
                    if (metrics != null) {
                        metrics.addTime(MetricsConstants.DurationKey.DnsRemoteTime.name(),
                                System.nanoTime() - startedAt, MetricsConstants.NANOSECONDS);
                    }

                    // A new entry replaces the old one instead of changing it, so its refreshing
                    // flag starts false.
                    CacheEntry entry = new CacheEntry();
                    long now = System.currentTimeMillis();
                    entry.address = address;
                    entry.expiresAt = now + CACHE_TTL;
                    entry.refreshing = false;
                    CacheEntry previous;
                    synchronized (cache) { previous = cache.put(host, entry); }

                    if (metrics != null) {
                        if (previous != null) {
                            // previous.expiresAt - CACHE_TTL recovers when the previous entry was
                            // stored, so this is its age; e.g. stored at 10000 and replaced at
                            // 55000 gives 45000 ms.
                            metrics.addCount("DnsCacheEntryAge",
                                    now - (previous.expiresAt - CACHE_TTL), MetricsConstants.MILLISECONDS);
                        }
                    }

                    if (publish) {
                        fireSuccess(listener, address);
                    }
                } catch (Throwable x) {
                    if (publish) {
                        fireFailure(listener, x);
                    }
                    // Any failure, including one from a background refresh, drops the host's
                    // entry, so the next call does a full lookup instead of serving the old
                    // address.
                    synchronized (cache) { cache.remove(host); }
                } finally {
                    // The metrics object came from metrics.newMetrics() in getByName and is closed
                    // here once the task ends.
                    if (metrics != null) { metrics.close(); }
                }
            }
        });
    }

    /**
     * Listener exceptions are logged and swallowed so they never escape into getByName's caller or
     * the executor thread.
     */
    private void fireSuccess(InetAddressListener listener, InetAddress address) {
        try {
            listener.onSuccess(address);
        } catch (Throwable x) {
            log.error("InetAddressListener threw", x);
        }
    }

    private void fireFailure(InetAddressListener listener, Throwable e) {
        try {
            listener.onFailure(e);
        } catch (Throwable x) {
            log.error("InetAddressListener threw", x);
        }
    }
}
