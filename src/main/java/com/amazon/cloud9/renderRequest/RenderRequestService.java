/*
 * Runs each render or cancel intent on the IntentService worker thread by handing it to a new
 * SavedPagesRenderer. It then blocks on a latch until one of the renderer's listener callbacks
 * fires or 120 seconds pass, and records a metric for the outcome. A config-update listener is
 * registered in onCreate and closed in onDestroy; it flips isServiceEnabled, which onHandleIntent
 * checks before doing any work. Every intent, handled or skipped, ends with completeWakefulIntent
 * so the receiver's wake lock is released.
 */
package com.amazon.cloud9.renderRequest;

import android.app.IntentService;
import android.content.Intent;

import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.ClientConfigPublisher;
import com.amazon.cloud9.discovery.model.ClientConfig;
import com.amazon.cloud9.discovery.model.Experiment;
import com.amazon.cloud9.eventbus.EventListenerRegistration;
import com.amazon.coral.metrics.MetricsFactory;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RenderRequestService extends IntentService {
    public static final String ACTION_REQUEST = "com.amazon.cloud9.render.REQUEST";
    public static final String ACTION_CANCEL = "com.amazon.cloud9.render.CANCEL";

    /**
     * Bounds how long the worker thread waits, and so how long the wake lock is held; when it
     * expires only a RequestTimeout count is recorded.
     */
    private static final int PAGE_LOAD_WAKELOCK_TIMEOUT_SEC = 120;

    private static final Logger LOG = LoggerFactory.getLogger(RenderRequestService.class);

    private static final String TREATMENT_OFF = "OFF";

    /**
     * Key looked up in the config's experiments map; a treatment equal to TREATMENT_OFF turns the
     * service off.
     */
    private static final String EXPERIMENT_NAME = "RenderRequestService";

    private MetricsFactory metricsFactory;

    /**
     * Starts true so intents are handled before any config arrives; volatile so a value written by
     * the config callback is seen when onHandleIntent reads it.
     */
    private volatile boolean isServiceEnabled = true;
    /**
     * Kept so onDestroy can close the listener registration.
     */
    private EventListenerRegistration configUpdateRegistration = null;

    public RenderRequestService() {
        super("RenderRequestService");
    }

    @Override public void onCreate() {
        super.onCreate();
        BrowserApplication application = BrowserApplication.fromAndroidContext(this);
        // Initialization runs before the metrics factory and event manager are read, so both are
        // ready when used below.
        application.initializeIfNeeded();
        metricsFactory = application.getMetricsFactory();
        registerForConfigUpdates(application);
    }

    private void registerForConfigUpdates(BrowserApplication application) {
        // A non-null registration here is only logged; the new registration below replaces the
        // reference.
        if (configUpdateRegistration != null) {
            LOG.error("Reinitialization on RenderRequestService?");
        }
        configUpdateRegistration = EventListenerRegistration.register(
                application.getEventManager(),
                ClientConfigPublisher.Listener.class,
                new ClientConfigPublisher.Listener() {
                    @Override public void onUpdate(ClientConfig config) {
                        onConfigUpdate(config);
                    }
                });
    }

    /**
     * Example: null experiments means enabled; an entry named RenderRequestService with treatment
     * "OFF" means disabled; treatment "off", any other value, or no entry means enabled, since the
     * match is exact and case-sensitive.
     */
    private void onConfigUpdate(ClientConfig config) {
        LOG.debug("Received onConfigUpdate call");
        Map<String, Experiment> experiments = config.getExperiments();

        if (experiments == null) {
            LOG.info("No experiment config - reseting to default value");
            isServiceEnabled = true;
        } else {
            Experiment experiment = experiments.get(EXPERIMENT_NAME);
            if ((experiment != null)
                    && (experiment.getTreatment() != null)
                    && (TREATMENT_OFF.equals(experiment.getTreatment()))) {
                LOG.info("Disabling service through experiment config");
                isServiceEnabled = false;
            } else {
                isServiceEnabled = true;
            }
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        configUpdateRegistration.close();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // A disabled service returns early, yet the finally block still releases the wake
            // lock.
            if (!isServiceEnabled) {
                LOG.info("Service has been disabled through experiment config");
                return;
            }

            // One latch per intent, starting at 1. Either callback of the chosen request releases
            // the waiting worker thread.
            final CountDownLatch workInProgress = new CountDownLatch(1);
            final String action = intent.getAction();
            // A fresh renderer per intent keeps listeners and web views from carrying over between
            // intents. Cancel still reaches an earlier render's output because it works on the
            // fixed file path and preference key, not on instance state.
            final SavedPagesRenderer savedPagesRenderer = new SavedPagesRenderer(this);

            if (ACTION_REQUEST.equals(action)) {
                LOG.info("Received render request");
                String url = intent.getDataString();
                assert url != null;
                // requestRender returns at once; the listener fires later from another thread,
                // which is why the latch is needed.
                savedPagesRenderer.requestRender(url, new SavedPagesRenderer.RequestListener() {
                    @Override public void onSuccess() {
                        LOG.info("Render request finished with success");
                        addMetrics(RenderMetricsHelper.Event.RenderRequestSucceeded);
                        workInProgress.countDown();
                    }

                    @Override public void onFailure() {
                        LOG.info("Render request finished with failure");
                        addMetrics(RenderMetricsHelper.Event.RenderRequestFailed);
                        workInProgress.countDown();
                    }
                });
            } else if (ACTION_CANCEL.equals(action)) {
                LOG.info("Received cancel of previous render request");
                // cancelPreviousRenderRequest calls onSuccess before returning, so the latch is
                // already at zero and the await below returns immediately.
                savedPagesRenderer.cancelPreviousRenderRequest(new SavedPagesRenderer.RequestListener() {
                    @Override public void onSuccess() {
                        LOG.info("Cancel request finished with success");
                        addMetrics(RenderMetricsHelper.Event.CancelRequestSucceeded);
                        workInProgress.countDown();
                    }

                    @Override public void onFailure() {
                        LOG.info("Cancel request failed");
                        addMetrics(RenderMetricsHelper.Event.CancelRequestFailed);
                        workInProgress.countDown();
                    }
                });
            } else {
                throw new AssertionError("Action not supported: " + action);
            }

            // await returns false only when 120 seconds pass with the count still at one.
            if (!workInProgress.await(PAGE_LOAD_WAKELOCK_TIMEOUT_SEC, TimeUnit.SECONDS)) {
                LOG.warn("Timeout elapsed for " + action);
                addMetrics(RenderMetricsHelper.Event.RequestTimeout);
            }
        } catch (InterruptedException e) {
            // An interrupted wait is only logged; no metric is recorded for it.
            LOG.debug(e.toString());
        } finally {
            // Runs on every path, including the disabled early return and thrown errors; without
            // it the receiver's wake lock would stay held.
            RenderRequestReceiver.completeWakefulIntent(intent);
        }
    }

    /**
     * Every metric from this service is tagged with the ExecuteRenderAndCancelRequest source.
     */
    private void addMetrics(RenderMetricsHelper.Event event) {
        RenderMetricsHelper.addMetrics(metricsFactory, RenderMetricsHelper.Source.ExecuteRenderAndCancelRequest, event);
    }
}
