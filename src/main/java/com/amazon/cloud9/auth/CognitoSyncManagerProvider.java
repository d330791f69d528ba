/*
 * Creates one Cognito Sync manager that works through a caching Cognito credentials provider in
 * US_EAST_1, and hands that manager out after loading the current LWA token into the provider as
 * its login. The public constructor builds the credentials provider from the identity constants
 * and the CLOUDSYNC role ARN. The chained constructor waits on the LWA cache through a future.
 * Each call to get blocks until the cache is ready, reads the global.lwa token and replaces the
 * logins before returning the same manager.
 */
package com.amazon.cloud9.auth;

import android.content.Context;

import com.amazon.cloud9.auth.credentials.TokenCache;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.cognito.CognitoSyncManager;
import com.amazonaws.regions.Regions;
import com.google.common.annotations.VisibleForTesting;

import java.util.Collections;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Provides a customer-specific {@link CognitoSyncManager}.
 */
public class CognitoSyncManagerProvider {

    @VisibleForTesting
    static final String PROVIDER_ID = "www.amazon.com";
    /**
     * Passed as the unauthenticated role ARN, so only the authenticated CLOUDSYNC role is given to
     * the credentials provider.
     */
    private static final String UNSET_ANON_ROLE_ARN = null;
    private static final Regions REGION = Regions.US_EAST_1;

    private final CognitoCachingCredentialsProvider credentials;
    private final CognitoSyncManager manager;
    private final Future<TokenCache<String>> lwaCacheFuture;

    /**
     * Constructs a new CognitoSyncManagerProvider.
     * 
     * @param context
     *            the application context
     * @param lwaCache
     *            the LWA token cache
     */
    public CognitoSyncManagerProvider(Context context, TokenCache<String> lwaCache) {
        this(context, lwaCache, new CognitoCachingCredentialsProvider(context,
                CognitoIdentityConstants.ACCOUNT_ID, CognitoIdentityConstants.DEFAULT_IDENTITY_POOL_ID,
                UNSET_ANON_ROLE_ARN, IAMRole.CLOUDSYNC.getRoleArn(), REGION));
    }

    private CognitoSyncManagerProvider(Context context, TokenCache<String> lwaCache,
            CognitoCachingCredentialsProvider credentials) {
        // The same credentials instance goes to the sync manager and is kept here, so the logins
        // that get sets are the ones the manager uses.
        this(credentials, new CognitoSyncManager(context, REGION, credentials),
                new AsyncFuture.ListenerFuture(lwaCache.await("global.lwa")));
    }

    /**
     * Do *NOT* use this constructor!
     */
    @VisibleForTesting
    public CognitoSyncManagerProvider(CognitoCachingCredentialsProvider credentials,
            CognitoSyncManager manager, Future<TokenCache<String>> lwaCacheFuture) {
        this.credentials = credentials;
        this.manager = manager;
        this.lwaCacheFuture = lwaCacheFuture;
    }

    /**
     * Gets the {@link CognitoSyncManager}.
     * 
     * @return the {@link CognitoSyncManager}
     */
    public CognitoSyncManager get() {
        try {
            // Blocks until the LWA cache future completes. The token is read again on every call,
            // so a token renewed in the cache is applied to the next caller.
            String lwaToken = lwaCacheFuture.get().getToken("global.lwa");
            credentials.setLogins(Collections.singletonMap(PROVIDER_ID, lwaToken));
            return manager;
        } catch (InterruptedException ie) {
            // The interrupt flag is restored before wrapping, so code further up can still see
            // that the thread was interrupted.
            Thread.currentThread().interrupt();
            throw new RuntimeException(ie);
        } catch (ExecutionException ee) {
            // Failures of the cache future surface as unchecked exceptions, so callers of get need
            // no checked-exception handling.
            throw new RuntimeException(ee);
        }
    }
}
