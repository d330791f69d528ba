/*
 * Funnels several triggers into scheduleTokenRefresh, which hands one shared TokenRefreshRunnable
 * to a scheduled executor. The triggers are the account registration future completing, network
 * info changes, foreground status changes and a fixed 45-minute timer. A synchronized check
 * against lastRefreshStarted throttles starts: a trigger within DELAY_NS of the last start is
 * re-queued to check again after DELAY_NS instead of running. The token work and its own interval
 * and connectivity gates live in the runnable; this class only decides when to hand it over.
 */
package com.amazon.cloud9.auth;

import android.content.Context;
import android.net.NetworkInfo;

import com.amazon.cloud9.ForegroundStatus;
import com.amazon.cloud9.NetworkInfoCache;
import com.amazon.cloud9.auth.credentials.TokenCaches;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.concurrency.Clock;
import com.amazon.cloud9.concurrency.SystemClock;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.event.ForegroundStatusEvent;
import com.amazon.cloud9.event.NetworkInfoChangedEvent;
import com.amazon.cloud9.sso.AccountRegistrationManager;
import com.amazon.coral.metrics.MetricsFactory;
import com.google.common.annotations.VisibleForTesting;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sets up an Observer to call LWA to refresh the account token and then call
 * STS to refresh the user credentials. On startup, we wait for the account to be
 * associated, then we attempt to refresh. We also refresh every 45 minutes and
 * whenever the foreground status or the network info changes; refreshes are
 * delayed if one was started a short time ago.
 *
 */
public class TokenRefreshEventHandler {

    private static final Logger log = LoggerFactory.getLogger(TokenRefreshEventHandler.class);

    /**
     * Built once when the class loads, holding the role ARN of each IAMRole constant in
     * declaration order; every runnable created here shares it.
     */
    private static final List<String> iamRoles = getIamRoles();

    /**
     * Throttle window of 10 seconds, in nanoseconds so it can be compared directly with Clock
     * readings.
     */
    @VisibleForTesting
    /* package */ static final long DELAY_NS = TimeUnit.SECONDS.toNanos(10);

    /**
     * Zero initial delay, so the periodic timer issues its first SCHEDULED_REFRESH trigger as soon
     * as the executor gets to it.
     */
    private static final long START_NOW = 0;

    private final Clock clock;
    private final Runnable task;
    private final ScheduledExecutorService instanceExecutor;

    /**
     * Clock time when the task was last handed to the executor; after construction it is read and
     * written only inside synchronized scheduleTokenRefresh.
     */
    private long lastRefreshStarted;

    private static TokenRefreshRunnable createTokenRefreshRunnable(final Context context,
            final NetworkInfoCache networkCache,
            final ForegroundStatus foregroundStatus,
            final MetricsFactory metricsFactory) {
        return new TokenRefreshRunnable(new LwaTokenManager(context, metricsFactory),
                new Cloud9AWSCredentialsManager(new Cloud9AWSCredentialsClient(), metricsFactory),
                iamRoles, TokenCaches.getLwaTokenCache(), TokenCaches.getStsTokenCache(),
                networkCache, foregroundStatus, SystemClock.INSTANCE);
    }

    private static List<String> getIamRoles() {
        List<String> roles = new ArrayList<>();
        for (IAMRole role : IAMRole.values()) {
            roles.add(role.getRoleArn());
        }
        return roles;
    }

    /**
     * Enumeration of reasons we are scheduling a token refresh.
     */
    private enum RefreshReason {
        /**
         * The reason only appears in the log lines of scheduleTokenRefresh; it does not change
         * whether or when the task runs.
         */
        SCHEDULED_REFRESH,
        FOREGROUND_STATUS,
        NETWORK,
        REGISTRATION,
        EXPIRATION
    }

    public TokenRefreshEventHandler(final Context context, final EventManager eventManager,
            final AccountRegistrationManager regManager, final NetworkInfoCache networkCache,
            final ForegroundStatus foregroundStatus, final MetricsFactory metricsFactory) {
        // Default wiring uses one single-thread scheduled executor, so the timer ticks, deferred
        // re-checks and the refresh task all run on the same thread.
        this(eventManager, regManager, Executors.newSingleThreadScheduledExecutor(),
                SystemClock.INSTANCE,
                createTokenRefreshRunnable(context, networkCache, foregroundStatus, metricsFactory));

    }

    /**
     * Used to expose some internals for testing.
     */
    /* package */ TokenRefreshEventHandler(final EventManager eventManager,
            final AccountRegistrationManager regManager,
            final ScheduledExecutorService executor,
            final Clock clock,
            final TokenRefreshRunnable task) {
        log.info("Initializing TokenRefreshEventHandler.");
        this.clock = clock;
        this.task = task;
        instanceExecutor = executor;
        // Back-dating by DELAY_NS + 1 lets the first trigger start at once: with the clock at 100
        // s the field becomes 90 s minus 1 ns, and a trigger at 100 s sees a gap of 10 s plus 1
        // ns, which is not under DELAY_NS.
        lastRefreshStarted = (this.clock.getCurrentTimeNanos() - (DELAY_NS + 1));

        AsyncFuture.RemovableListener<Void> registrationListener = new AsyncFuture.RemovableListener<>(
                new AsyncFuture.CompletionListener<Void>() {
                    @Override
                    protected void onCompletion() {
                        // Completion of the registration future is reported here and starts a
                        // REGISTRATION refresh.
                        scheduleTokenRefresh(RefreshReason.REGISTRATION);
                    }
                }
        );

        NetworkInfoChangedEvent.NetworkInfoChangedEventListener networkListener =
                new NetworkInfoChangedEvent.NetworkInfoChangedEventListener() {

            @Override
            public void onNetworkInfoChanged(final NetworkInfo networkInfo) {
                scheduleTokenRefresh(RefreshReason.NETWORK);
            }
        };

        ForegroundStatusEvent.ForegroundStatusListener foregroundListener =
                new ForegroundStatusEvent.ForegroundStatusListener() {

            @Override
            public void onStatusChange(final boolean isForeground) {
                scheduleTokenRefresh(RefreshReason.FOREGROUND_STATUS);
            }

        };

        // With a zero delay, the first tick usually lands close to the registration trigger, so
        // one of the two is deferred by the throttle.
        instanceExecutor.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        scheduleTokenRefresh(RefreshReason.SCHEDULED_REFRESH);
                    }
                }, START_NOW, 45, TimeUnit.MINUTES);

        regManager.getRegistrationFuture().addListener(registrationListener);
        eventManager.register(networkListener);
        eventManager.register(foregroundListener);
    }

    /**
     * Being synchronized makes the check of lastRefreshStarted and its update one step, so two
     * triggers cannot both pass the check and start the task together.
     */
    private synchronized void scheduleTokenRefresh(final RefreshReason reason) {
        long now = clock.getCurrentTimeNanos();
        // Example: the last start is at 0 and triggers A and B arrive at 4 s. Both are re-queued
        // for 14 s. At 14 s A starts the task and sets the field. B then sees a gap of 0, is
        // re-queued again, and starts at 24 s. Deferred triggers are spaced out, not dropped.
        if (now - lastRefreshStarted < DELAY_NS) {
            // Delay the execution, we were recently refreshed.
            log.info("Scheduling delayed token refresh due to " + reason);
            instanceExecutor.schedule(new Runnable() {
                @Override
                public void run() {
                    scheduleTokenRefresh(reason);
                }
            }, DELAY_NS, TimeUnit.NANOSECONDS);
        } else {
            log.info("Scheduling token refresh due to " + reason);
            // Start the refresh now
            lastRefreshStarted = clock.getCurrentTimeNanos();
            // TokenRefreshRunnable applies its own minimum interval and network and foreground
            // checks, so a task started here may still skip refreshing.
            instanceExecutor.execute(task);
        }
    }
}
