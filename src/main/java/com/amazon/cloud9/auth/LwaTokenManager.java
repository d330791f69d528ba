/*
 * Gets an LWA access token asynchronously and runs authorization when the user is not yet
 * authorized. getToken creates the future and its metrics, then asks the client for a token with a
 * listener flagged as not yet authorized. A null token or an invalid-grant error starts
 * authorization, and a successful authorization asks for the token again with the flag set, so a
 * null token on that pass fails instead of authorizing again. Every path completes the same
 * future, whose metrics listener records the error count and the elapsed time and then closes the
 * metrics.
 */
package com.amazon.cloud9.auth;

import android.content.Context;
import android.os.Bundle;

import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.concurrency.AsyncFutureTask;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.MetricsUtil;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;
import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.authorization.C9LwaClient;
import com.amazon.identity.auth.device.authorization.api.AuthorizationListener;
import com.amazon.identity.auth.device.authorization.api.AuthzConstants;
import com.amazon.identity.auth.device.shared.APIListener;

import javax.measure.unit.Unit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LwaTokenManager {
    private static final Logger log = LoggerFactory
            .getLogger(LwaTokenManager.class);

    /**
     * The only scope requested, used by every token and authorize call in this class.
     */
    static final String[] SCOPES = new String[]{"profile:user_id"};

    private final C9LwaClient lwaClient;
    private final MetricsFactory metricsFactory;

    public LwaTokenManager(Context applicationContext,
            MetricsFactory metricsFactory) {
        this(metricsFactory, new C9LwaClient(applicationContext));
    }

    LwaTokenManager(MetricsFactory metricsFactory, C9LwaClient lwaClient) {
        this.lwaClient = lwaClient;
        this.metricsFactory = metricsFactory;
    }

    /**
     * Gets an LWA access token, authorizing first if the user is not yet
     * authorized.
     * 
     * @return a future completed with the token
     */
    public AsyncFuture<String> getToken() {
        AsyncFutureTask<String> result = new AsyncFutureTask<String>(log);

        final Metrics metrics = metricsFactory.newMetrics();
        metrics.addProperty("Operation", "AuthorizationLWA");
        metrics.addProperty("Source", "WebView");
        // The metrics listener is attached before the first client call, so it sees how the whole
        // flow ends.
        result.addListener(new TokenMetricsListener(metrics));

        // Each client call gets a child of the operation's metrics; the listeners keep the parent
        // so later steps can create children of their own.
        Metrics childMetrics = metrics.newMetrics();
        lwaClient.getToken(SCOPES, childMetrics,
                new TokenListener(result, metrics, false));
        return result;
    }

    private class TokenMetricsListener
            implements
                AsyncFuture.Listener<String> {
        /**
         * Set when getToken creates the listener, so the recorded duration covers the whole flow,
         * including any authorization steps.
         */
        private long startTime = System.nanoTime();
        private final Metrics metrics;

        public TokenMetricsListener(Metrics metrics) {
            this.metrics = metrics;
        }

        @Override
        public void onSuccess(String token) {
            // Success records error 0. Failure and cancellation record 1 plus a time named after
            // the cause, such as error.AuthError or error.Cancelled.
            metrics.addCount("error", 0d, Unit.ONE);
            MetricsUtil.endUnitOfWork(metrics, System.nanoTime() - startTime);
            metrics.close();
        }

        @Override
        public void onFailure(Throwable exception) {
            long duration = System.nanoTime() - startTime;
            metrics.addCount("error", 1d, Unit.ONE);
            // The metric name comes from the exception's simple class name, so an AuthError gives
            // error.AuthError.
            metrics.addTime("error." + exception.getClass().getSimpleName(),
                    duration, MetricsConstants.NANOSECONDS);
            MetricsUtil.endUnitOfWork(metrics, duration);
            metrics.close();
        }

        @Override
        public void onCancellation() {
            long duration = System.nanoTime() - startTime;
            metrics.addCount("error", 1d, Unit.ONE);
            metrics.addTime("error.Cancelled", duration,
                    MetricsConstants.NANOSECONDS);
            MetricsUtil.endUnitOfWork(metrics, duration);
            metrics.close();
        }
    }

    /**
     * Handles the result of an authorize request. Success goes back to fetching the token, while
     * an error or a cancellation fails the shared future.
     */
    class AuthorizeListener implements AuthorizationListener {
        private final AsyncFutureTask<String> listener;
        private final Metrics metrics;

        public AuthorizeListener(AsyncFutureTask<String> listener,
                Metrics metrics) {
            this.listener = listener;
            this.metrics = metrics;
        }

        @Override
        public void onSuccess(Bundle response) {
            log.debug("Successfully authorized with LWA. Trying to get token...");
            Metrics childMetrics = metrics.newMetrics();
            // The true flag marks that authorization has happened, so a null token on the next
            // pass fails rather than starting another authorization.
            lwaClient.getToken(SCOPES, childMetrics, new TokenListener(
                    listener, metrics, true));
        }

        @Override
        public void onError(AuthError ae) {
            log.error("Error during LWA authorization process.", ae);
            listener.fail(ae);
        }

        @Override
        public void onCancel(Bundle cause) {
            log.error("User cancelled authorization when trying to obtain LWA ATZ token.");
            // The user's cancellation is reported as a failure of the future, not as a
            // cancellation, so the metrics listener records it under error.AuthError.
            listener.fail(new AuthError(
                    "Got cancellation event when trying to authorize",
                    AuthError.ERROR_TYPE.ERROR_UNKNOWN));
        }
    }

    class TokenListener implements APIListener {

        private final Metrics metrics;
        private final boolean isAuthorized;
        private final AsyncFutureTask<String> listener;

        public TokenListener(AsyncFutureTask<String> listener,
                Metrics metrics, boolean isAuthorized) {
            this.metrics = metrics;
            this.isAuthorized = isAuthorized;
            this.listener = listener;
        }

        @Override
        public void onSuccess(Bundle response) {
            String respToken = response
                    .getString(AuthzConstants.BUNDLE_KEY.TOKEN.val);
            // A null token leads to authorization on the first pass and to failure once
            // authorization has already happened.
            if (respToken == null) {
                if (isAuthorized) {
                    log.error("Got null LWA ATZ token for already authorized user.");
                    listener.fail(new AuthError(
                            "Unable to get token at this time, please retry.",
                            AuthError.ERROR_TYPE.ERROR_UNKNOWN));
                } else {
                    Metrics childMetrics = metrics.newMetrics();
                    lwaClient.authorize(SCOPES, childMetrics,
                            new AuthorizeListener(listener, metrics));
                }
            } else {
                log.debug("Successfully got LWA ATZ token.");
                listener.succeed(respToken);
            }
        }

        @Override
        public void onError(AuthError ae) {
            // This branch does not check isAuthorized, so an invalid grant starts authorization on
            // either pass; any other error type fails the future.
            if (AuthError.ERROR_TYPE.ERROR_INVALID_GRANT.equals(ae.getType())) {
                log.error(
                        "Not authorized yet, will try to authorize and then get token again.",
                        ae);

                Metrics childMetrics = metrics.newMetrics();
                lwaClient.authorize(SCOPES, childMetrics, new AuthorizeListener(
                        listener, metrics));
            } else {
                log.error("Error trying to obtain LWA ATZ token.", ae);
                listener.fail(ae);
            }
        }
    }
}
