/*
 * Starts preference sync in stages, off the caller's thread. A background task waits for the
 * region, builds a SyncConfig and waits for it to report sync as enabled. Only then does it create
 * the Cognito credentials provider, sync manager, syncing client and PreferencesSyncManager. One
 * AsyncFutureTask tracks the whole chain: a region failure, a config future failure or an
 * exception in initialize fails it, and a normal return from initialize succeeds it. Only the hex
 * MD5 digest of the device serial number is passed on to the syncing classes.
 */
package com.amazon.cloud9.sync;

import android.content.Context;
import android.os.AsyncTask;

import com.amazon.cloud9.WebViewSettings;
import com.amazon.cloud9.auth.CognitoIdentityConstants;
import com.amazon.cloud9.auth.IAMRole;
import com.amazon.cloud9.auth.MetricsListener;
import com.amazon.cloud9.auth.RegionManager;
import com.amazon.cloud9.auth.credentials.TokenCache;
import com.amazon.cloud9.auth.credentials.TokenCaches;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.concurrency.AsyncFutureTask;
import com.amazon.cloud9.eventbus.EventBus;
import com.amazon.cloud9.preferences.PreferencesManager;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;
import com.amazon.identity.auth.device.api.DeviceDataStore;
import com.amazon.identity.auth.device.api.DeviceDataStoreException;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.cognito.CognitoSyncManager;
import com.amazonaws.regions.Regions;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logic to initialize sync.
 */
public class SyncInitializer {
    private static final Logger LOG = LoggerFactory.getLogger(SyncInitializer.class);
    
    /**
     * Null is passed as the unauthenticated role ARN, so ROLE_ARN is supplied only as the
     * authenticated role.
     */
    private static final String UNSET_ANON_ROLE_ARN = null;
    private static final String ROLE_ARN = IAMRole.CLOUDSYNC.getRoleArn();

    public static void initializeWhenReady(final Context context, final EventBus eventBus,
            final RegionManager regionManager, final PreferencesManager prefs,
            final MetricsFactory metricsFactory) {

        /*
         * Construct this now, so that we see any PreferencesManager.edit
         * issued between kicking off the AsyncTask, and its execution. This
         * will be an edge condition, but nonetheless realistic, so we phrase
         * the implementation to take into account the race between
         * initialization of Sync by the task below and a call to
         * PreferencesManager.edit in another thread.
         */
        final UserPreferenceChangedHelper changeHelper = new UserPreferenceChangedHelper(prefs);

        final Metrics metrics = metricsFactory.newMetrics();
        metrics.addProperty("Operation", SyncConstants.INIT_OPERATION);
        final AsyncFutureTask<Void> future = new AsyncFutureTask<Void>(LOG);
        // The metrics listener is attached before any work is scheduled, so it is registered
        // before the future can complete.
        future.addListener(new MetricsListener<Void>(metrics));
        // This method returns at once, and the outcome is reported only through the future.
        AsyncTask.execute(new Runnable() {
            
            @Override
            public void run() {
                regionManager.getRegion().addListener(
                        new AsyncFuture.AbstractListener<Regions>() {
                            @Override
                            public void onSuccess(final Regions region) {
                            	// Initial settings value may not have been set in WebView creation 
                            	// at the time of construction.
                            	final WebViewSettings settings = WebViewSettings.getInstance(); 
                                // Built only after the region resolves. If the status stays OFF,
                                // syncEnabledFuture is never succeeded, so initialize is not
                                // called and the outer future stays pending.
                                final SyncConfig syncConfig = new SyncConfig(
                                		settings, eventBus);
                                AsyncFuture<Void> syncEnabledFuture = syncConfig
                                        .getSyncEnabledFuture();
                                syncEnabledFuture.addListener(new AsyncFuture.AbstractListener<Void>() {
                                    @Override
                                    public void onSuccess(Void value) {
                                        try {
                                            // initialize may throw DeviceDataStoreException or a
                                            // runtime failure from the Cognito setup. All of these
                                            // are caught, so the future fails instead of the
                                            // exception escaping the listener.
                                            SyncInitializer.initialize(context,
                                                    region,
                                                    TokenCaches.getLwaTokenCache(),
                                                    prefs, syncConfig,
                                                    metricsFactory, settings, changeHelper);
                                            future.succeed(value);
                                        } catch (Exception e) {
                                            LOG.error("Failed to initialize sync", e);
                                            future.fail(e);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable exception) {
                                        LOG.error("Failed to get SyncConfig while initializing.", exception);
                                        future.fail(exception);
                                    }
                                });

                            }

                            @Override
                            public void onFailure(final Throwable exception) {
                                LOG.error("Failed to get region while initializing.", exception);
                                future.fail(exception);
                            }
                        });
            }
        });
    }

    private static void initialize(final Context context, final Regions region,
            final TokenCache<String> lwaTokenCache, final PreferencesManager prefs,
            final SyncConfig syncConfig, final MetricsFactory metricsFactory,
            final WebViewSettings settings, final UserPreferenceChangedHelper changeHelper)
                    throws DeviceDataStoreException {
        DeviceDataStore store = DeviceDataStore.getInstance(context);

        String plainDSN = store.getValue("Device Serial Number");
        if (plainDSN == null) {
            LOG.error("device serial number was null, aborting Sync initialization");
            // Returning here ends initialize normally, so the caller still succeeds the future
            // even though no sync was set up.
            return;
        }
        // Hex-encoding the 16-byte MD5 digest gives a 32-character lowercase string.
        String hashedDSN = new String(Hex.encodeHex(DigestUtils.md5(plainDSN)));

        LOG.info("Initializing sync.");
        // The identity pool is chosen per region, and the same region is passed to the credentials
        // provider and the sync manager.
        final String identityPoolID = CognitoIdentityConstants.getIdentityPoolID(region);
        CognitoCachingCredentialsProvider provider =
                new CognitoCachingCredentialsProvider(context,
                        CognitoIdentityConstants.ACCOUNT_ID, identityPoolID,
                        UNSET_ANON_ROLE_ARN, ROLE_ARN, region);
        CognitoSyncManager syncManager = new CognitoSyncManager(context, region, provider);
        CognitoSyncingClient syncClient = new CognitoSyncingClient(
                syncManager, provider, lwaTokenCache, hashedDSN);

        // The manager is not kept here. The changeHelper, created before the background task was
        // scheduled, is handed over so that edits made during initialization are still known.
        new PreferencesSyncManager(context, prefs, syncClient, syncConfig, hashedDSN, metricsFactory,
                settings, changeHelper);
    }
}
