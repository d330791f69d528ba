/*
 * Writes each canonical-URL event it receives out as its own metrics record. The constructor binds
 * an anonymous observer to the event manager. Each event goes to recordCanonicalUrl, which opens a
 * fresh Metrics, tags the operation, original URL and canonical URL, then closes it.
 */
package com.amazon.cloud9.metrics;

import com.amazon.cloud9.event.CanonicalUrlEvent;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.event.EventObserver;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;

/**
 * Records the canonical URL reported for an original URL as metrics.
 */
public class CanonicalUrlMetricsCollector {

    private final EventObserver eventObserver = new EventObserver() {
        @Override
        public void handle(CanonicalUrlEvent event) {
            recordCanonicalUrl(event);
        }
    };
    private final MetricsFactory metricsFactory;

    public CanonicalUrlMetricsCollector(EventManager eventManager,
            MetricsFactory metricsFactory) {
        this.metricsFactory = metricsFactory;
        // Binding comes after metricsFactory is assigned, so an event delivered at once still
        // finds the factory set.
        eventManager.bind(this.eventObserver);
    }

    private void recordCanonicalUrl(CanonicalUrlEvent event) {
        Metrics metrics = metricsFactory.newMetrics();
        metrics.addProperty(MetricsConstants.PropertyKey.Operation.name(), "CanonicalUrl");
        metrics.addProperty(MetricsConstants.PropertyKey.Url.name(), event.getOriginalUrl());
        metrics.addProperty("CanonicalUrl", event.getCanonicalUrl());
        metrics.close();
    }

}
