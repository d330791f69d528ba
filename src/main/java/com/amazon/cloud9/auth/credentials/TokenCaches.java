package com.amazon.cloud9.auth.credentials;

import com.amazon.coral.metrics.MetricsFactory;

/**
 * Static access for specifically typed token caches that house different type of tokens.
 * Initialized once through {@link #initialize(MetricsFactory)}.
 */
public class TokenCaches {

    public static final String DEFAULT_LWA_TOKEN_KEY = "global.lwa";

    /**
     * Volatile so that getters on other threads, which don't take LOCK, see the instances written
     * inside initialize.
     */
    private static volatile TokenCache<RawToken> stsCacheInstance = null;
    private static volatile TokenCache<String> lwaCacheInstance = null;
    private static volatile boolean isInitialized = false;

    /* lock object for synchronizing on */
    private final static Object LOCK = new Object();

    static {
        reset();
    }

    public static TokenCache<String> getLwaTokenCache() {
        // Throws until initialize has run, and again after reset.
        if (lwaCacheInstance == null) {
            throw new IllegalStateException("The Cloud9TokenCache is not initialized");
        } else {
            return lwaCacheInstance;
        }
    }

    public static TokenCache<RawToken> getStsTokenCache() {
        if (stsCacheInstance == null) {
            throw new IllegalStateException("The Cloud9TokenCache is not initialized");
        } else {
            return stsCacheInstance;
        }
    }

    /**
     * Must be called once for the token caches to be available.
     */
    public static void initialize(final MetricsFactory metricsFactory) {
        synchronized (LOCK) {
            // A second call throws instead of replacing the caches, so stored tokens and pending
            // awaits are never dropped.
            if (isInitialized) {
                throw new IllegalStateException("The TokenCaches are already initialized");
            }
            stsCacheInstance = new TokenCache<RawToken>(metricsFactory, "STSToken");
            lwaCacheInstance = new TokenCache<String>(metricsFactory, "LWAToken");
            isInitialized = true;
        }
    }

    /**
     * Reset the module.
     */
    static void reset() {
        // Package-private; clears both caches so initialize can be called again.
        stsCacheInstance = null;
        lwaCacheInstance = null;
        isInitialized = false;
    }
}
