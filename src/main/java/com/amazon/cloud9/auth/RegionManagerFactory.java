/*
 * Builds the default RegionManager from a chain of region sources and gives it its own executor.
 * CORRegionProvider sits innermost. It is wrapped by a CachingRegionProvider over a Cognito-backed
 * store, and that is wrapped again by one over the preferences store. RegionManager receives only
 * the outermost provider and runs lookups on a single named thread.
 */
package com.amazon.cloud9.auth;

import android.content.Context;

import com.amazon.cloud9.auth.credentials.TokenCache;
import com.amazon.cloud9.concurrency.LoggingNamedThreadFactory;
import com.amazon.cloud9.preferences.PreferencesManager;
import com.amazonaws.regions.Regions;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.slf4j.LoggerFactory;

/**
 * Factory used for instantiating new RegionManager objects.
 */
public class RegionManagerFactory {

    /**
     * Create a new default RegionManager.
     * @param context Application context
     * @param accountHelper Account registration helper
     * @param tokenCache Token cache
     * @param preferencesManager Preference Manager
     * @return Newly created region manager.
     */
    public static RegionManager create(final Context context,
            final AccountRegistrationHelper accountHelper,
            final TokenCache<String> tokenCache,
            final PreferencesManager preferencesManager) {
        Callable<Regions> regionProvider = new CORRegionProvider(accountHelper);
        CognitoSyncManagerProvider syncProvider = new CognitoSyncManagerProvider(context, tokenCache);
        RegionStore cognitoStore = new CognitoRegionStore(syncProvider);
        // Each reassignment wraps the previous provider, so regionProvider always points at the
        // newest, outermost layer.
        regionProvider = new CachingRegionProvider(cognitoStore, regionProvider);
        RegionStore prefsStore = new PreferencesManagerRegionStore(preferencesManager);
        // RegionManager calls this last-created wrapper directly, so the preferences store is
        // placed ahead of the Cognito store, which is ahead of CORRegionProvider.
        regionProvider = new CachingRegionProvider(prefsStore, regionProvider);


        ThreadFactory threadFactory = new LoggingNamedThreadFactory("RegionManager",
                LoggerFactory.getLogger(RegionManager.class));
        // One thread means RegionManager's initial lookup and each retry it submits run one at a
        // time, in submission order.
        ExecutorService executor = Executors.newSingleThreadExecutor(threadFactory);

        // RegionManager rejects null arguments; both values built here are non-null.
        return new RegionManager(regionProvider, executor);
    }
}
