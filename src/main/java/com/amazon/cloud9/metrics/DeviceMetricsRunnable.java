/*
 * Base for device metric tasks. newMetrics creates a Metrics from the supplied factory and tags it
 * with Source "Device", which DeviceMetricsReporterFactory uses as the first part of the event
 * name.
 */
package com.amazon.cloud9.metrics;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;

/**
 * A simple base class that provides a common interface for device metrics gathering
 */
@NonnullByDefault
abstract class DeviceMetricsRunnable implements Runnable {
  private static final String METRIC_SOURCE = "Device";

  private final MetricsFactory metricsFactory;

  public DeviceMetricsRunnable(final MetricsFactory metricsFactory) {
    this.metricsFactory = metricsFactory;
  }

  protected Metrics newMetrics() {
    final Metrics metrics = metricsFactory.newMetrics();
    metrics.addProperty("Source", METRIC_SOURCE);
    return metrics;
  }

}
