/*
 * Turns reports from coral Metrics into device metric events. newReporter wraps a fresh
 * DeviceMetricsReporter in an AggregatingReporter. The inner reporter drops every metric outside
 * the default group and keeps the Operation and Source properties. It turns times, levels, counts,
 * dates and other properties into DataPoints. endReport records one MetricEvent under the
 * component, named "source:operation", and only when both properties and at least one data point
 * have been seen.
 */
package com.amazon.cloud9.metrics;

import android.content.Context;

import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.DataPoint;
import com.amazon.client.metrics.DataPointType;
import com.amazon.client.metrics.MetricEvent;
import com.amazon.client.metrics.MetricsException;
import com.amazon.client.metrics.MetricsFactory;
import com.amazon.client.metrics.Priority;
import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.coral.metrics.Group;
import com.amazon.coral.metrics.GroupBuilder;
import com.amazon.coral.metrics.reporter.Reporter;
import com.amazon.coral.metrics.reporter.ReporterFactory;
import com.amazon.coral.metrics.simple.AggregatingReporter;

import java.util.ArrayList;

import javax.annotation.CheckForNull;
import javax.measure.unit.SI;
import javax.measure.unit.Unit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * reports all metrics associated with the DEFAULT_GROUP of the provided Metrics as metric events
 * recorded through the device MetricsFactory
 */
@NonnullByDefault
public class DeviceMetricsReporterFactory implements ReporterFactory {

  /**
   * Millisecond conversion constant for seconds.
   */
  private static final double SECONDS_TO_MILLIS = 1000.;

  /**
   * Millisecond conversion constant for nanoseconds.
   */
  private static final double NANOS_TO_MILLIS = .000001;

  private static final Logger log = LoggerFactory.getLogger(DeviceMetricsReporterFactory.class);
  /**
   * ignoreGrouped compares each incoming group to this one with equals, and a metric is kept only
   * when they are equal.
   */
  private static final Group DEFAULT_GROUP = new GroupBuilder().newGroup();
  private static final Unit<?> MILLISECOND = SI.MILLI(SI.SECOND);

  private static final Unit<?> NANOSECOND = SI.NANO(SI.SECOND);
  private final String component;
  private final MetricsFactory metricsFactory;

  /**
   * Uses the factory that AndroidMetricsFactoryImpl.getInstance returns for the context, then
   * delegates to the two-argument constructor.
   */
  public DeviceMetricsReporterFactory(final String component, final Context context) {
    this(component, AndroidMetricsFactoryImpl.getInstance(context));
  }

  public DeviceMetricsReporterFactory(final String component,
      final MetricsFactory factory) {
    this.component = component;
    this.metricsFactory = factory;
  }

  @Override
  public Reporter newReporter() {
    // Each call creates its own inner reporter, so operation, source and dataPoints are not shared
    // between reporters from separate calls.
    return new AggregatingReporter(new DeviceMetricsReporter());
  }

  /**
   * A naive check of Grouping: any metric outside the default group is dropped.
   */
  private static boolean ignoreGrouped(final Group group, final String element) {
    // The group name and element are concatenated only when debug logging is on, so dropped
    // metrics cost nothing extra otherwise.
    final boolean ignore = !DEFAULT_GROUP.equals(group);
    if (ignore && log.isDebugEnabled()) log.debug("Dropping grouped metric " + group.getName() + " " + element);
    return ignore;
  }

  /**
   * Converts the given duration into milliseconds. Makes a concession for ns and s, as they are
   * provided easily. Otherwise use a converter.
   * 
   * @param time the time measurement
   * @param unit the units associated with the time
   * @return the provided time converted into milliseconds
   */
  private static double toMilliseconds(final double time, final Unit<?> unit) {
    final double inMillis;
    // Seconds, nanoseconds and milliseconds are converted directly, for example 2.5 s gives 2500.0
    // and 3,000,000 ns gives 3.0. Any other unit goes through its converter to MILLISECOND.
    if (MILLISECOND.equals(unit)) inMillis = time;
    else if (SI.SECOND.equals(unit)) inMillis = time * SECONDS_TO_MILLIS;
    else if (NANOSECOND.equals(unit)) inMillis = time * NANOS_TO_MILLIS;
    else inMillis = unit.getConverterTo(MILLISECOND).convert(time);
    return inMillis;
  }

  /**
   * An inner class that reads the outer component and metricsFactory. Values added by the add*
   * calls build up in its fields until endReport reads them.
   */
  private final class DeviceMetricsReporter implements Reporter {

    @CheckForNull
    private CharSequence operation = null;
    @CheckForNull
    private CharSequence source = null;
    private final ArrayList<DataPoint> dataPoints = new ArrayList<DataPoint>();

    @Override
    public void beginReport() {
    }

    @Override
    public void endReport() {
      // if the required values have been found create the MetricEvent and record it
      if (source != null && operation != null && !dataPoints.isEmpty()) {
        // With Source "Device" and Operation "DiskUsage", the event name is "Device:DiskUsage".
        final MetricEvent entry = metricsFactory.createMetricEvent(component, source.toString() + ":" + operation.toString());
        try {
          entry.addDataPoints(dataPoints);
        } catch (MetricsException me) {
          // If addDataPoints throws, the error is logged and the event is still recorded below.
          log.error("Bad metric (" + component + "," + source.toString() + ","
              + operation.toString() + ") ", me);
        }
        metricsFactory.record(entry, Priority.NORMAL);
      }
    }

    private void addDiscreteDataPoint(final String name, final String value) {
      // Discrete values always carry a sample count of 1.
      dataPoints.add(new DataPoint(name, value, 1, DataPointType.DV));
    }

    private void addCountDataPoint(final String name, final double value, final int numReports) {
      dataPoints.add(new DataPoint(name, Double.toString(value), numReports, DataPointType.CT));
    }

    private void addTimerDataPoint(final String name, final double value, final int numReports) {
      dataPoints.add(new DataPoint(name, Double.toString(value), numReports, DataPointType.TI));
    }

    @Override
    public void addTime(Group group, String name, double time, Unit<?> unit,
        int numReports) {
      // Times are normalized to milliseconds before they are stored as timer data points, so
      // reports in mixed units line up.
      if (!ignoreGrouped(group, name))
        addTimerDataPoint(name, toMilliseconds(time, unit), numReports);
    }

    @Override
    public void addProperty(Group group, String name, CharSequence value) {
      if (!ignoreGrouped(group, name)) {
        // Operation and Source become parts of the event name rather than data points, and
        // Priority is discarded. Any other property name becomes a discrete value holding
        // value.toString().
        if ("Operation".equals(name))
          operation = value;
        else if ("Source".equals(name))
          source = value;
        else if ("Priority".equals(name))
          ; // Do nothing with Priority
        else
          addDiscreteDataPoint(name, value.toString());
      }
    }

    @Override
    public void addLevel(Group group, String name, double level, Unit<?> unit, int numReports) {
      // The level is stored as a count data point with its raw value, and the unit argument is not
      // applied.
      if (!ignoreGrouped(group, name))
        addCountDataPoint(name, level, numReports);
    }

    @Override
    public void addDate(Group group, String name, double value) {
      // The date value is stored unconverted as a timer data point with a count of 1.
      if (!ignoreGrouped(group, name))
        addTimerDataPoint(name, value, 1);
    }

    @Override
    public void addCount(Group group, String name, double value, Unit<?> unit, int numReports) {
      if (!ignoreGrouped(group, name))
        addCountDataPoint(name, value, numReports);
    }
  }

}
