/*
 * Produces metric reporters and, while the browser state is private, wraps the delegate's reporter
 * in a PrivateBrowsingReporter limited to an operation whitelist. The whitelist starts empty and
 * is replaced whenever the event bus delivers a client config update carrying one. Until that
 * happens, private-mode reporters receive an empty set.
 */
package com.amazon.cloud9.metrics;

import com.amazon.cloud9.BrowserState;
import com.amazon.cloud9.ClientConfigPublisher;
import com.amazon.cloud9.discovery.model.ClientConfig;
import com.amazon.cloud9.discovery.model.PrivateBrowsingConfig;
import com.amazon.cloud9.eventbus.EventBus;
import com.amazon.coral.metrics.reporter.Reporter;
import com.amazon.coral.metrics.reporter.ReporterFactory;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableSet;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This factory produces {@link PrivateBrowsingReporter} if it knows that the current browser state
 * is private, otherwise it produces the reporter from the underlying factory.
 *
 * The operation whitelist is reloaded whenever the client config is updated.
 */
public class PrivateBrowsingReporterFactory implements ReporterFactory {
    private static final Logger logger = LoggerFactory.getLogger(PrivateBrowsingReporterFactory.class);

    /**
     * Volatile so a set replaced by the listener is seen by later newReporter calls. The set is
     * always swapped whole, never changed in place.
     */
    private volatile Set<String> operationWhitelist = Collections.emptySet();

    private final ReporterFactory delegate;

    public PrivateBrowsingReporterFactory(ReporterFactory delegate, EventBus eventManager) {
        this.delegate = delegate;

        // Registered in the constructor, so config updates are picked up from the moment the
        // factory exists.
        eventManager.register(ClientConfigPublisher.Listener.class, new ClientConfigPublisher.Listener() {
            @Override
            public void onUpdate(ClientConfig config) {
                loadWhitelists(config);
            }
        });
    }

    private void loadWhitelists(ClientConfig config) {
        List<String> newWhitelist = null;
        PrivateBrowsingConfig privateBrowsingConfig = config.getPrivateBrowsingConfig();
        if (privateBrowsingConfig != null){
            newWhitelist = privateBrowsingConfig.getMetricWhitelist();
        }

        // A missing config or list keeps the previous whitelist, while an empty list replaces it
        // and suppresses all private-mode metrics.
        if (newWhitelist != null) {
            operationWhitelist = ImmutableSet.copyOf(newWhitelist);
        } else {
            logger.warn("Missing private browsing metrics whitelist in client config. Keep existing list instead.");
        }

        if (operationWhitelist.isEmpty()) {
            logger.info("Empty whitelist. Not publishing any metrics in private mode!");
        }

        logger.debug("Private browsing metric whitelist is now {}", operationWhitelist);
    }

    /**
     * Returns the reporter created from the underlying {@link ReporterFactory}, wrapped in a
     * {@link PrivateBrowsingReporter} when browsing privately.
     *
     * {@inheritDoc}
     */
    @Override
    public Reporter newReporter() {
        // The delegate reporter is created on every call; the private check only decides whether
        // it is wrapped.
        Reporter delegateReporter = delegate.newReporter();

        if (isPrivateBrowsing()) {
            // PrivateBrowsingReporter copies the current set, so later config updates do not
            // change reporters already built.
            delegateReporter = new PrivateBrowsingReporter(delegateReporter, operationWhitelist);
        }

        return delegateReporter;
    }

    @VisibleForTesting
    boolean isPrivateBrowsing() {
        // The browser state is read on each call, so every reporter reflects the state at the time
        // it is created.
        return BrowserState.getCurrentState().equals(BrowserState.PRIVATE);
    }

    @VisibleForTesting
    Set<String> getMetricsWhitelist() {
        return operationWhitelist;
    }
}
