package com.amazon.cloud9.proxy;

import com.amazon.cloud9.ClientConfigPublisher;
import com.amazon.cloud9.WebViewSettings;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.discovery.model.ClientConfig;
import com.amazon.cloud9.discovery.model.Experiment;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.eventbus.EventListenerRegistration;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.proxy.endpoint.EndpointServices;
import com.google.common.annotations.VisibleForTesting;

import java.io.Closeable;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.concurrent.GuardedBy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is responsible for keeping the connection to the Cloud9 service up to date.
 * It re-evaluates the proxy connection when the account registration completes, when the settings
 * change or when the ProxySSL experiment treatment changes, and enables/disables the proxy connection
 * if needed.
 *
 */
class BrowserProxyConnectionManager implements ClientConfigPublisher.Listener, AsyncFuture.Listener<ProxyClient>, Closeable, Observer {
    /**
     * The callers of onCloudEnabled pass these names rather than bare booleans.
     */
    @VisibleForTesting
    static final boolean NON_SECURE_MODE = false;
    @VisibleForTesting
    static final boolean SECURE_MODE = true;

    private static final Logger log = LoggerFactory.getLogger(BrowserProxyConnectionManager.class);
    private static final MetricsConstants.ProxySSLExperimentTreatment DEFAULT_TREATMENT = MetricsConstants.ProxySSLExperimentTreatment.ON;

    /**
     * Starts at ON, so the non-secure connection is not allowed until a config names a ProxySSL
     * treatment of OFF.
     */
    private final AtomicReference<MetricsConstants.ProxySSLExperimentTreatment> currentTreatment = new AtomicReference<MetricsConstants.ProxySSLExperimentTreatment>(DEFAULT_TREATMENT);
    @GuardedBy("this") private boolean isClosed = false;
    @GuardedBy("this") private ProxyClient client;
    @GuardedBy("this") private EventListenerRegistration eventListener;

    private final AsyncFuture<ProxyClient> clientFuture;
    private final WebViewSettings settings;
    private final EventManager eventManager;

    public BrowserProxyConnectionManager(AsyncFuture<ProxyClient> clientFuture,
                                         WebViewSettings settings,
                                         EventManager eventManager,
                                         AsyncFuture<Void> accountRegistrationFuture) {
        this.clientFuture = clientFuture;
        this.settings = settings;
        this.eventManager = eventManager;

        /*
         * We need to reevaluate the proxy connection whenever the account registration completes
         * so we use a listener here to catch that update since it's independent of the clientFuture
         * being registered.
         */
        accountRegistrationFuture.addListener(new AsyncFuture.CompletionListener<Void>() {
            @Override
            protected void onCompletion() {
                // If registration completes before the client is bound, this does nothing because
                // client is still null. onSuccess runs the update again once the client arrives.
                updateProxyConnection();
            }
        });
    }

    /**
     * Listens for the bound client apart from construction. No settings observer or config
     * listener exists until the client future succeeds.
     */
    public BrowserProxyConnectionManager bind() {
        clientFuture.addListener(this);
        return this;
    }

    @Override
    public synchronized void onSuccess(ProxyClient value) {
        // Synchronized with close(), so a client that arrives after close registers no observer or
        // listener. The client is set before updateProxyConnection, which does nothing while it is
        // null.
        if (!isClosed) {
            this.client = value;
            settings.addObserver(this);
            eventListener = EventListenerRegistration.register(eventManager, ClientConfigPublisher.Listener.class, this);

            updateProxyConnection();
        }
    }

    /**
     * Failure leaves client null, so no observer or listener is registered and every later update
     * does nothing.
     */
    @Override
    public void onFailure(Throwable exception) {
    }

    @Override
    public void onCancellation() {
    }

    @Override
    public void update(Observable o, Object arg) {
        updateProxyConnection();
    }

    @Override
    public void onUpdate(ClientConfig clientConfig) {
        Map<String, Experiment> experiments = clientConfig.getExperiments();
        MetricsConstants.ProxySSLExperimentTreatment newTreatment = DEFAULT_TREATMENT;
        if (experiments != null) {
            Experiment currentExperiment = experiments.get("ProxySSL");
            if (currentExperiment != null && currentExperiment.getTreatment() != null) {
                newTreatment = MetricsConstants.ProxySSLExperimentTreatment.valueOf(currentExperiment.getTreatment());
            }
        }

        // getAndSet swaps atomically and compares against the previous value, so only an actual
        // change reconnects. A missing experiment or treatment resets to ON.
        if (!newTreatment.equals(this.currentTreatment.getAndSet(newTreatment))) {
            /* if the treatment changed make sure the connection state is correct */
            log.info("Treatment changed to " + newTreatment + " updating proxy connection");
            updateProxyConnection();
        }
    }

    @VisibleForTesting
    boolean isNonSSLConnectionAllowed() {
        // True only for an explicit OFF treatment.
        return MetricsConstants.ProxySSLExperimentTreatment.OFF.equals(this.currentTreatment.get());
    }

    synchronized void updateProxyConnection() {
        /* ensure we're using the current treatment state when setting up the connection
        **
        ** NOTE you MUST ensure that you call isNonSSLConnectionAllowed() to make sure that
        ** the secure mode override is not set before attempting a non-secure (default) connection
        */
        if (this.client != null) {
            if (!settings.useCloud9Proxy()) {
                log.info("Disabling proxy to match settings.");
                client.onCloudDisabled();
            } else {
                /* true only if the system property explicitly asks for a secure connection */
                boolean sysPropSecureFalse = EndpointServices.isSecureConnectionFromSystemProperty(NON_SECURE_MODE);
                /* false only if the system property explicitly asks for a non-secure connection */
                boolean sysPropSecureTrue = EndpointServices.isSecureConnectionFromSystemProperty(SECURE_MODE);

                /* if the secure endpoint was specified via the WebViewSettings or via the system properties,
                ** we default to secure endpoint even if the experiment is not active
                */
                if (sysPropSecureTrue && (!isNonSSLConnectionAllowed() || settings.useCloud9ProxySecureConnection() || sysPropSecureFalse)) {
                    // Secure mode needs sysPropSecureTrue plus any one of these: a treatment other
                    // than OFF, the secure connection setting, or sysPropSecureFalse.
                    log.info("Enabling secure connection to proxy to match settings.");
                    client.onCloudEnabled(SECURE_MODE);
                } else {
                    log.info("Enabling speed-optimized connection to proxy to match settings.");
                    client.onCloudEnabled(NON_SECURE_MODE);
                }
            }
        }
    }

    @Override
    public synchronized void close() {
        isClosed = true;

        // Removing an observer that was never added does nothing. eventListener stays null if
        // onSuccess never ran.
        settings.deleteObserver(this);
        if (eventListener != null) {
            eventListener.close();
        }
    }
}
