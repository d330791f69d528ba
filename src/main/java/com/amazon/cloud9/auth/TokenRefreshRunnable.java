package com.amazon.cloud9.auth;

import com.amazon.cloud9.ForegroundStatus;
import com.amazon.cloud9.NetworkInfoCache;
import com.amazon.cloud9.android.knobs.Knobs;
import com.amazon.cloud9.auth.credentials.RawToken;
import com.amazon.cloud9.auth.credentials.TokenCache;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.concurrency.Clock;
import com.amazonaws.services.securitytoken.model.Credentials;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runnable that probes client connectivity/interactive state and, if it
 * is a good time to do so, refreshes LWA and STS access tokens.
 *
 */
class TokenRefreshRunnable implements Runnable {

    /*
     * Minimum amount of time between successful refreshes, configurable
     * through a knob. The default is 5 minutes.
     */
    private static final long TIME_TO_REFRESH_NS = Knobs.get(
            "cloud9_auth_refresh_interval",
            TimeUnit.SECONDS.toNanos(300));

    private static final Logger log = LoggerFactory.getLogger(TokenRefreshRunnable.class);

    private final LwaTokenManager lwaManager;
    private final Cloud9AWSCredentialsManager awsCredsManager;
    private final List<String> roles;
    private final TokenCache<String> lwaTokenCache;
    private final TokenCache<RawToken> stsTokenCache;
    private final NetworkInfoCache networkCache;
    private final ForegroundStatus foregroundStatus;
    private final Clock clock;

    /**
     * Set only after STS credentials are stored. A failed LWA or STS call leaves it unchanged, so
     * a later run tries again.
     */
    private long lastRefresh;

    /* package */ TokenRefreshRunnable(final LwaTokenManager lwaManager,
            final Cloud9AWSCredentialsManager awsCredsManager,
            final List<String> iamRoles,
            final TokenCache<String> lwaTokenCache,
            final TokenCache<RawToken> stsTokenCache,
            final NetworkInfoCache networkCache,
            final ForegroundStatus foregroundStatus,
            final Clock clock) {
        this.lwaManager = lwaManager;
        this.awsCredsManager = awsCredsManager;
        this.roles = iamRoles;
        this.lwaTokenCache = lwaTokenCache;
        this.stsTokenCache = stsTokenCache;
        this.networkCache = networkCache;
        this.foregroundStatus = foregroundStatus;
        this.clock = clock;
        // Starts one nanosecond outside the interval, so the first run may refresh immediately.
        this.lastRefresh = clock.getCurrentTimeNanos() - (TIME_TO_REFRESH_NS + 1);
    }

    @Override
    public void run() {
        // Any Throwable is logged here instead of escaping into the executor thread.
        try {
            if (shouldRefresh()) {
                lwaManager.getToken().addListener(new AsyncFuture.AbstractListener<String>() {
                    @Override
                    public void onSuccess(final String token) {
                        // The LWA token is cached before STS is called, so it is kept even if the
                        // STS call fails.
                        lwaTokenCache.updateToken("global.lwa", token);
                        // With no roles, only the LWA token is refreshed and lastRefresh never
                        // moves. Every run that passes the other checks then calls LWA again.
                        if ((roles != null) && (!roles.isEmpty())) {
                            awsCredsManager.getCredentials(token, roles)
                            .addListener(new AsyncFuture.AbstractListener<Map<String, Credentials>>() {
                                @Override
                                public void onSuccess(final Map<String, Credentials> allTokens) {
                                    // Each returned role gets its own cache entry. Roles missing
                                    // from the map keep whatever was cached before.
                                    for (Map.Entry<String, Credentials> entry : allTokens.entrySet()) {
                                        Credentials awsCreds = entry.getValue();
                                        stsTokenCache.updateToken(
                                                entry.getKey(),
                                                new RawToken(awsCreds.getAccessKeyId(),
                                                        awsCreds.getSecretAccessKey(),
                                                        awsCreds.getSessionToken()));
                                    }
                                    lastRefresh = clock.getCurrentTimeNanos();
                                }

                                @Override
                                public void onFailure(final Throwable t) {
                                    log.error("Error obtaining STS credentials", t);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(final Throwable t) {
                        log.error("Error obtaining LWA token", t);
                    }
                });
            }
        } catch (Throwable ex) {
            log.error("Caught unexpected Throwable during a token refresh operation.", ex);
        }
    }

    /**
     * Checks run in order and the first reason to skip wins. Example: with the default 300
     * seconds, a run 299 seconds after a successful refresh is skipped whatever the network state.
     */
    private boolean shouldRefresh() {
        boolean refresh = false;
        if (clock.getCurrentTimeNanos() - lastRefresh < TIME_TO_REFRESH_NS) {
            /*
             * Not sure the app is in the foreground, but in the case it
             *  is this will avoid hammering LWA due to too many networks info
             * changes or force refresh operations. This first check is
             * potentially more lightweight than the checks below.
             */
            log.info("Won't refresh tokens because last refresh was a short time ago.");
        } else if (!networkCache.isConnectedWithScreenOn()) {
            /*
             * No Internet connectivity or screen off. Maybe
             * this observer has been on for a really long time. Let's check if
             *  we have connectivity or screen off and if that's the case we wait
             *  until the next event.
             */
            log.info("Either not connected to network or screen is off, won't refresh tokens.");
        } else if (networkCache.isOnMobile() && !foregroundStatus.isForeground()) {
            /*
             * When connected to a non-wifi connection, we should only (re)fetch
             * tokens if the app is in the foreground
             */
            log.info("Connected to mobile network (non-wifi) and app on background, won't refresh tokens.");
        } else {
            log.info("About to call into LWA and STS to refresh tokens...");
            refresh = true;
        }
        return refresh;
    }
}
