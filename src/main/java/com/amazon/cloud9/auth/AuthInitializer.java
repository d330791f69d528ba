/*
 * Turns on token refreshing only when the client configuration enables the auth experiment. A
 * listener registered with the event manager evaluates each client config update on a background
 * thread pool. An ON treatment completes a shared future, and that future's listener then builds
 * the token refresh event handler from the app's singletons and the given context and metrics. If
 * no update ever evaluates to ON, the handler is never constructed. The handler instance is not
 * stored here.
 */
package com.amazon.cloud9.auth;

import android.content.Context;
import android.os.AsyncTask;

import com.amazon.cloud9.ClientConfigPublisher;
import com.amazon.cloud9.ForegroundStatus;
import com.amazon.cloud9.NetworkInfoCache;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.concurrency.AsyncFutureTask;
import com.amazon.cloud9.discovery.model.ClientConfig;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.experiments.TreatmentEvaluator;
import com.amazon.cloud9.sso.AccountRegistrationManager;
import com.amazon.coral.metrics.MetricsFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthInitializer {

    private static final Logger LOG = LoggerFactory.getLogger(AuthInitializer.class);

    public static final String EXPERIMENT_NAME = "enableAuth";
    public static final String AUTH_ON = "ON";
    public static final String AUTH_OFF = "OFF";

    public static void initializeIfEnabled(final EventManager eventManager, final Context context,
            final MetricsFactory metricsFactory) {

        // This future links the config listener, which completes it, to the success listener,
        // which acts on it.
        final AsyncFutureTask<Void> future = new AsyncFutureTask<>(LOG);

        future.addListener(new AsyncFuture.AbstractListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                new TokenRefreshEventHandler(context, eventManager,
                        AccountRegistrationManager.getInstance(),
                        NetworkInfoCache.getInstance(), ForegroundStatus.getInstance(), metricsFactory);
            }
        });

        eventManager.register(new ClientConfigPublisher.Listener() {
            @Override
            public void onUpdate(final ClientConfig config) {
                // Evaluation is moved off the thread that delivers the config update.
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        final TreatmentEvaluator treatmentEvaluator = new TreatmentEvaluator(EXPERIMENT_NAME, AUTH_OFF);
                        final String clientTreatment = treatmentEvaluator.evaluate(config);

                        // The comparison ignores case, so "on" also enables auth. Any other
                        // treatment leaves the future pending until a later update.
                        if (AUTH_ON.equalsIgnoreCase(clientTreatment)) {
                            future.succeed(null);
                        }
                    }
                });
            }
        });
    }
}
