/*
 * Bridges the webkit metrics API onto a Metrics library factory. Each newMetrics call wraps a
 * fresh delegate Metrics in a C9Metrics, which passes every call straight through, turning unit
 * strings into Unit objects on the way.
 */
package com.amazon.cloud9.metrics;

import com.amazon.android.webkit.AmazonMetrics;
import com.amazon.android.webkit.AmazonMetricsFactory;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;

import javax.measure.unit.Unit;

/**
 * MetricsFactory Bridge
 */
public class C9MetricsFactory extends AmazonMetricsFactory {
    private final MetricsFactory metricsFactory;

    public C9MetricsFactory(MetricsFactory metricsFactory) {
        this.metricsFactory = metricsFactory;
    }

    @Override
    public AmazonMetrics newMetrics() {
        // A new delegate Metrics is created for each wrapper, so wrappers share no state.
        return new C9Metrics(metricsFactory.newMetrics());
    }

    private static class C9Metrics extends AmazonMetrics {
        private final Metrics metrics;

        public C9Metrics(Metrics metrics) {
            this.metrics = metrics;
        }

        @Override
        public void addProperty(String name, String value) {
            metrics.addProperty(name, value);
        }

        @Override
        public void addDate(String name, double date) {
            metrics.addDate(name, date);
        }

        @Override
        public void addCount(String name, double value, String unit, int repeatIndex) {
            // Unit.valueOf parses the unit text, so a string it cannot parse makes the call throw
            // and nothing is recorded.
            metrics.addCount(name, value, Unit.valueOf(unit), repeatIndex);
        }

        @Override
        public void addLevel(String name, double value, String unit, int repeatIndex) {
            metrics.addLevel(name, value, Unit.valueOf(unit), repeatIndex);
        }

        @Override
        public void addTime(String name, double value, String unit, int repeatIndex) {
            metrics.addTime(name, value, Unit.valueOf(unit), repeatIndex);
        }

        @Override
        public void close() {
            // Closing the wrapper is the only path that closes the delegate Metrics it owns.
            metrics.close();
        }
    }
}
