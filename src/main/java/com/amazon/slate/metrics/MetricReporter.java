package com.amazon.slate.metrics;

import android.text.TextUtils;

import org.chromium.base.metrics.RecordHistogram;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Emits the browser's metrics as histograms: every metric goes out once under each of the
 * reporter's name builders (none: nothing is emitted, as for {@link #nullReporter()}).
 */
public class MetricReporter {
    /** Emits under the operation name itself. */
    public static final MetricReporter$NameBuilder DEFAULT_METRIC_NAME_BUILDER = operation -> operation;

    public final ArrayList<MetricReporter$NameBuilder> mMetricNameBuilders = new ArrayList<>();

    /** Emits under the full name it is given (for callers that apply the name builders themselves). */
    public static final MetricReporter mEmitter = new MetricReporter(DEFAULT_METRIC_NAME_BUILDER);

    public MetricReporter() {}

    public MetricReporter(MetricReporter$NameBuilder... builders) {
        Collections.addAll(mMetricNameBuilders, builders);
    }

    /** A reporter emitting under each builder's name. */
    public static MetricReporter get(MetricReporter$NameBuilder... builders) {
        return new MetricReporter(builders);
    }

    /** A reporter emitting "prefix.operation" once for each prefix. */
    public static MetricReporter withPrefixes(String... prefixes) {
        MetricReporter reporter = new MetricReporter();
        for (String prefix : prefixes) {
            reporter.mMetricNameBuilders.add(operation -> joinMetricNameComponents(prefix, operation));
        }
        return reporter;
    }

    /** A reporter that emits nothing. */
    public static MetricReporter nullReporter() {
        return new MetricReporter();
    }

    /** Joins the non-empty components with dots: ("a", "", "b") gives "a.b". */
    public static String joinMetricNameComponents(String... components) {
        StringBuilder builder = new StringBuilder();
        for (String component : components) {
            if (TextUtils.isEmpty(component)) continue;
            if (builder.length() > 0) builder.append('.');
            builder.append(component);
        }
        return builder.toString();
    }

    public void emitMetric(int value, String operation) {
        for (MetricReporter$NameBuilder builder : mMetricNameBuilders) {
            RecordHistogram.recordCount1MHistogram(value, builder.build(operation));
        }
    }

    /** The same count, with the operation named first. */
    public void emitMetric(String operation, int value) {
        emitMetric(value, operation);
    }

    public void emitEnumeratedMetric(int value, String operation) {
        for (MetricReporter$NameBuilder builder : mMetricNameBuilders) {
            RecordHistogram.recordExactLinearHistogram(value, 101, builder.build(operation));
        }
    }

    /** An enumerated value below the boundary, with the operation named first. */
    public void emitEnumeratedMetric(String operation, int value, int boundary) {
        for (MetricReporter$NameBuilder builder : mMetricNameBuilders) {
            RecordHistogram.recordExactLinearHistogram(value, boundary, builder.build(operation));
        }
    }

    public void emitTimedMetric(long durationMs, String operation) {
        for (MetricReporter$NameBuilder builder : mMetricNameBuilders) {
            RecordHistogram.recordLongTimesHistogram(durationMs, builder.build(operation));
        }
    }
}
