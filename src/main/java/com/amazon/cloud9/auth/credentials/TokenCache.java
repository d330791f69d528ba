package com.amazon.cloud9.auth.credentials;

import com.amazon.cloud9.auth.metrics.AuthMetricsConstants;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.concurrency.AsyncFutureTask;
import com.amazon.cloud9.metrics.MetricsUtil;
import com.amazon.cloud9.metrics.StopWatch;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.measure.unit.Unit;

/** A per-type token cache. */
public class TokenCache<T> {

    // CopyOnWriteArrayList lets listeners remove themselves while the list is being iterated.
    private final List<Runnable> listeners = new CopyOnWriteArrayList<Runnable>();
    /**
     * ConcurrentHashMap rejects null keys and values, so getToken and updateToken throw on a null
     * key or token.
     */
    private final Map<String, T> tokenCache = new ConcurrentHashMap<String, T>();

    private final MetricsFactory metricsFactory;
    private final String tokenType;

    public TokenCache(final MetricsFactory metricsFactory, final String tokenType) {
        this.metricsFactory = metricsFactory;
        this.tokenType = tokenType;
    }

    /**
     * Get the current token.
     *
     * @return The current token, or null if it doesn't exist.
     */
    public T getToken(@NonNull final String tokenKey) {
        StopWatch timer = StopWatch.start();

        Metrics metrics = this.createMetrics(tokenKey);
        final T token = this.tokenCache.get(tokenKey);
        // Records 1 on a hit and 0 on a miss, so the metric's average is the hit rate.
        metrics.addCount(AuthMetricsConstants.TOKEN_CACHE_HIT, token == null ? 0.0 : 1.0, Unit.ONE);
        MetricsUtil.endUnitOfWork(metrics, timer.stop());
        metrics.close();

        return token;
    }

    /**
     * Update the specified token.
     *
     * @param rawToken The token to update.
     */
    public void updateToken(@NonNull final String tokenKey, @NonNull final T rawToken) {
        StopWatch timer = StopWatch.start();

        Metrics metrics = this.createMetrics(tokenKey);
        // Listeners run only when a key appears for the first time. Replacing an existing token
        // notifies no one, because waiters only check that keys are present.
        if (this.tokenCache.put(tokenKey, rawToken) == null) {
            this.notifyListeners();
        }
        metrics.addCount(AuthMetricsConstants.TOKEN_UPDATE, 1.0, Unit.ONE);
        MetricsUtil.endUnitOfWork(metrics, timer.stop());
        metrics.close();
    }

    /**
     * Async waits for the single token to be received.
     *
     * @param key The key for the type to receive.
     * @return An async future which fires when the specified token is available.
     */
    public AsyncFuture<TokenCache<T>> await(final String key) {
        return this.await(Collections.singleton(key));
    }

    /**
     * Async waits for all specified tokens to be received.
     *
     * @param keys Set of keys for tokens that should be received.
     * @return An async future which fires when all tokens are available.
     */
    public AsyncFuture<TokenCache<T>> await(final Set<String> keys) {
        final AsyncFutureTask<TokenCache<T>> future = new AsyncFutureTask<TokenCache<T>>(null);
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Once every awaited key is present, the future succeeds and the listener removes
                // itself. An empty key set succeeds on the first check.
                if (TokenCache.this.tokenCache.keySet().containsAll(keys)) {
                    future.succeed(TokenCache.this);
                    TokenCache.this.listeners.remove(this);
                }
            }
        };

        // Register before the first check so that a token added between the check and the
        // registration still triggers this listener.
        this.listeners.add(runnable);
        // Completes the future at once if every key is already cached.
        runnable.run();

        return future;
    }

    private void notifyListeners() {
        for (final Runnable runnable : this.listeners) {
            runnable.run();
        }
    }

    private Metrics createMetrics(final String tokenKey) {
        Metrics metrics = this.metricsFactory.newMetrics();
        // For example, "STSToken.TokenCache" for the STS cache.
        metrics.addProperty("Operation", this.tokenType + "." + AuthMetricsConstants.TOKEN_CACHE_OPERATION);
        metrics.addProperty("Source", AuthMetricsConstants.METRIC_SOURCE);
        // The TokenType property holds the per-call key; the cache's type name goes into
        // Operation.
        metrics.addProperty(AuthMetricsConstants.TOKEN_TYPE_PROPERTY, tokenKey);

        return metrics;
    }
}
