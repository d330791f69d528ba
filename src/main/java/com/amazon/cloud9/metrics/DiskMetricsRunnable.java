/*
 * Measures the app's disk footprint. run calls PackageManager's getPackageSizeInfo through a
 * method looked up by reflection and passes it an observer. The callback builds a Metrics tagged
 * Operation "DiskUsage". It then records either an error count or the cache, data and code sizes
 * in bytes, ends the unit of work and closes the metrics. On success the three sizes are also
 * stored in the DeviceMetricsCache.
 */
package com.amazon.cloud9.metrics;

import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.RemoteException;

import com.amazon.cloud9.Reflect;
import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;

import java.lang.reflect.Method;

import javax.measure.unit.NonSI;
import javax.measure.unit.Unit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gathers Disk usage metrics for the application
 */
@NonnullByDefault
class DiskMetricsRunnable extends DeviceMetricsRunnable {
  private static final String OPERATION = "DiskUsage";
  private static final String ERROR_METRIC = "error";
  private static final Logger log = LoggerFactory.getLogger(DiskMetricsRunnable.class);

  /**
   * Resolved once when the class loads and reused by every run.
   */
  private static final Method GET_PACKAGE_SIZE_INFO = Reflect.getRequiredMethod(
      PackageManager.class, "getPackageSizeInfo", String.class, IPackageStatsObserver.class);
  private final Context context;
  private final DeviceMetricsCache metricsCache;

  public DiskMetricsRunnable(final Context context, final MetricsFactory metricsFactory,
      final DeviceMetricsCache metricsCache) {
    super(metricsFactory);
    this.context = context;
    this.metricsCache = metricsCache;
  }

  @Override
  @SuppressWarnings("synthetic-access")
  public void run() {
    final PackageManager pm = context.getPackageManager();
    // The stats are delivered through the observer's onGetStatsCompleted, not returned from this
    // call.
    Reflect.invokeMethod(GET_PACKAGE_SIZE_INFO, pm, context.getPackageName(),
        new IPackageStatsObserver.Stub() {

          @Override
          public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
              throws RemoteException {

            final Metrics metrics = newMetrics();
            metrics.addProperty("Operation", OPERATION);
            if (!succeeded) {
              // A failure is reported as a count of 1 under "error", with no size data points.
              metrics.addCount(ERROR_METRIC, 1, Unit.ONE);
              log.warn("Error getting package stats for package " + context.getPackageName());
              // Both branches end the unit of work and close the metrics, so each callback
              // produces one finished report.
              MetricsUtil.endUnitOfWork(metrics, 0L);
              metrics.close();
            } else {
              // The three sizes are recorded as counts in bytes, taken straight from the
              // PackageStats fields.
              metrics.addCount("cacheSize", pStats.cacheSize, NonSI.BYTE);
              metrics.addCount("dataSize", pStats.dataSize, NonSI.BYTE);
              metrics.addCount("codeSize", pStats.codeSize, NonSI.BYTE);
              MetricsUtil.endUnitOfWork(metrics, 0L);
              metrics.close();
              // The cache is updated only on success, and only after the metrics are closed.
              metricsCache.cacheDiskMetrics(pStats.cacheSize, pStats.dataSize, pStats.codeSize);
            }
          }
        });
  }

}
