/*
 * Loads the client config at start-up, publishes it, then refreshes it each time the periodic
 * service is run. initialize must run before getPublisher or onHandleIntent; until it does, both
 * throw IllegalStateException. The hourly schedule is handed to the idle manager, so no refresh is
 * scheduled until that manager runs the task.
 */
package com.amazon.cloud9;

import android.app.AlarmManager;
import android.content.Intent;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.idle.BrowserIdleManager;
import com.amazon.coral.metrics.MetricsFactory;

import java.io.IOException;

import javax.annotation.CheckForNull;

/**
 * Keeps the client config: it is loaded at start and published, then refreshed every hour, the
 * first time once the browser is idle.
 */
@NonnullByDefault
public class ConfigUpdateService extends AbstractPeriodicService {

    private static final String LOCAL_FILE_SUFFIX = "client_config";

    @CheckForNull
    private static ClientConfigPublisher publisher;

    public static void initialize(final BrowserApplication application, final MetricsFactory metricsFactory,
            final BrowserIdleManager idleManager) {
        // A config that cannot be read ends initialize with an unchecked exception, and the
        // publisher stays unset.
        try {
            publisher = new ClientConfigPublisher(application.getEventManager(),
                    new RefreshableClientConfig(application, R.raw.client_config, LOCAL_FILE_SUFFIX, metricsFactory,
                            application.getEventManager()));
        } catch (final IOException e) {
            throw new IllegalStateException("Unable to load the client config", e);
        }
        publisher.publish();
        idleManager.execute(new Runnable() {
            @Override
            public void run() {
                schedule(application, ConfigUpdateService.class, 0, AlarmManager.INTERVAL_HOUR);
            }
        });
    }

    public static ClientConfigPublisher getPublisher() {
        // The static field is read once into a local, so the null check and the return see the
        // same value.
        final ClientConfigPublisher configPublisher = publisher;
        if (configPublisher == null) {
            throw new IllegalStateException("ConfigUpdateService is not initialized");
        }
        return configPublisher;
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        // Each run of the service refreshes the publisher set up by initialize.
        getPublisher().refresh();
    }
}
