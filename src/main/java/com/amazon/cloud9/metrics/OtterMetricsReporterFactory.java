/*
 * Builds reporters that gather metrics from the default group and print them as one line to the
 * Android log, with tag "metrics." plus the component. Operation, Source and Priority properties
 * are held apart; every other property, time, level, date and count is appended to a metadata
 * buffer as ",name=value". At endReport a message "source:operation:metadata:" is written only if
 * all three parts are present. Times are converted to milliseconds and every numeric value is
 * rounded to a whole number.
 */
package com.amazon.cloud9.metrics;

import android.util.Log;

import com.amazon.coral.metrics.Group;
import com.amazon.coral.metrics.GroupBuilder;
import com.amazon.coral.metrics.reporter.Reporter;
import com.amazon.coral.metrics.reporter.ReporterFactory;
import com.amazon.coral.metrics.simple.AggregatingReporter;

import java.util.regex.Pattern;

import javax.measure.converter.UnitConverter;
import javax.measure.unit.SI;
import javax.measure.unit.Unit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Factory for creating Reporters that write metrics to Android log via logcat.  Only time,
 * level, date, property and count metrics are sent to logcat.  Datapoints are sent as a single
 * message via {@link android.util.Log}, at INFO priority unless a Priority property is given.
 * <p>
 * Log messages adhere to the Otter (LogViewer) metrics format.  Example:
 * <pre>
 * metrics.Blazar:Bookmarks:,Direction=Add,WasSuccessful=1:
 * </pre>
 * <p>
 * Values deemed time metrics and reported in millis.
 */
public class OtterMetricsReporterFactory implements ReporterFactory {
    private static final Logger log = LoggerFactory.getLogger(OtterMetricsReporterFactory.class);
    /**
     * One nanosecond is 1e-6 ms, so 3,000,000 ns becomes 3.0 ms.
     */
    private static final double NANO_TO_MILLI = 1.0e-6;
    /**
     * Each add method compares its group to this one and ignores metrics from any other group.
     */
    private static final Group DEFAULT_GROUP = new GroupBuilder().newGroup();
    /**
     * Comma and colon separate fields in the log line, and CR or LF would split the message, so
     * property values are stripped of these.
     */
    private static final Pattern BAD_VALUE_CHARACTERS_PATTERN = Pattern.compile("[,:\r\n]");
    private static final Unit<?> MILLISECOND = SI.MILLI(SI.SECOND);
    private static final Unit<?> NANOSECOND = SI.NANO(SI.SECOND);

    private final String component;

    public OtterMetricsReporterFactory(final String component) {
        this.component = component;
    }

    @Override
    public Reporter newReporter() {
        // Each call builds a fresh inner reporter, so metadata, operation, source and priority are
        // never shared between reports made by different reporters.
        return new AggregatingReporter(new OtterMetricsReporter());
    }

    private static double toMilliseconds(final double value,
                                         final Unit<?> unit) {

        double returnValue = value;
        // Milliseconds pass through unchanged; seconds and nanoseconds use plain multiplication,
        // so 2.5 s becomes 2500.0 ms.
        if (!MILLISECOND.equals(unit)) {
            // Use a simple inline converter if possible
            if (SI.SECOND.equals(unit)) {
                returnValue *= 1000.0;
            } else if (NANOSECOND.equals(unit)) {
                returnValue *= NANO_TO_MILLI;
            } else {
                // General situation.
                UnitConverter convertFromUnitToMillisUnit = unit.getConverterTo(MILLISECOND);
                // Any other unit goes through the javax.measure converter to milliseconds.
                returnValue = convertFromUnitToMillisUnit.convert(value);
            }
        }
        return returnValue;
    }

    private final class OtterMetricsReporter implements Reporter {
        private StringBuilder metadata = new StringBuilder();
        private CharSequence operation = null;
        private CharSequence source = null;
        private int priority = Log.INFO;

        @Override
        public void beginReport() {
            // N/A
        }

        @Override
        public void endReport() {
            // An empty metadata buffer, or a missing Source or Operation, means nothing is logged.
            if (metadata.length() != 0 && source != null && operation != null) {
                Log.println(priority,
                        "metrics." + component,
                        source.toString() + ":" + operation.toString() + ":" + metadata.substring(1) + ":");
            }
        }

        private void writeMetadata(final String property, final String value) {
            metadata.append(",").append(property).append("=").append(value);
        }

        private void writeMetadata(final String property, final double value) {
            // Math.round rounds half up to a long, so 2.5 is written as "3" and 2.4 as "2".
            writeMetadata(property, String.valueOf(Math.round(value)));
        }

        private String sanitize(final CharSequence value) {
            return BAD_VALUE_CHARACTERS_PATTERN.matcher(value).replaceAll("_");
        }

        @Override
        public void addTime(final Group group, final String metricName, final double value, final Unit<?> unit, final int level) {
            if (DEFAULT_GROUP.equals(group)) {
                writeMetadata(metricName, toMilliseconds(value, unit));
            }
        }

        @Override
        public void addProperty(final Group group, final String name, final CharSequence value) {
            if (DEFAULT_GROUP.equals(group)) {
                // Operation and Source are stored as given, not sanitized, and become the message
                // prefix rather than metadata.
                if ("Operation".equals(name)) {
                    operation = value;
                } else if ("Source".equals(name)) {
                    source = value;
                } else if ("Priority".equals(name)) {
                    try {
                        // An unknown name makes the enum valueOf throw; the warning is logged and
                        // the earlier priority, INFO by default, is kept.
                        priority = MetricsConstants.Priority.valueOf(value.toString()).toAndroid();
                    } catch (IllegalArgumentException e) {
                        log.warn("Unrecognized priority value: " + value);
                    }
                } else {
                    // Only the value is sanitized, so "a:b,c" is written as "a_b_c"; the name is
                    // appended as given.
                    writeMetadata(name, sanitize(value));
                }
            }
        }

        @Override
        public void addLevel(final Group group, final String name, final double value, final Unit<?> unit, final int level) {
            if (DEFAULT_GROUP.equals(group)) {
                // The unit is ignored for levels, dates and counts; only the rounded value is
                // written.
                writeMetadata(name, value);
            }
        }

        @Override
        public void addDate(final Group group, final String name, final double value) {
            if (DEFAULT_GROUP.equals(group)) {
                writeMetadata(name, value);
            }
        }

        @Override
        public void addCount(final Group group, final String name, final double value, final Unit<?> unit, final int level) {
            if (DEFAULT_GROUP.equals(group)) {
                writeMetadata(name, value);
            }
        }
    }
}
