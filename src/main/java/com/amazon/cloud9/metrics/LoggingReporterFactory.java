package com.amazon.cloud9.metrics;

import com.amazon.coral.metrics.Group;
import com.amazon.coral.metrics.reporter.Reporter;
import com.amazon.coral.metrics.reporter.ReporterFactory;

import java.util.concurrent.atomic.AtomicInteger;

import javax.measure.unit.Unit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

/**
 * A factory that logs all calls to the Reporter and all reporters created
 * by the factory.
 */
public class LoggingReporterFactory implements ReporterFactory {

    /** The logger. */
    private static final Logger logger =
        LoggerFactory.getLogger(LoggingReporterFactory.class);

    /** The number of reporters that have been generated. */
    private final AtomicInteger reporterCount = new AtomicInteger(0);

    /** The delegate reporter factory. */
    private final ReporterFactory factoryDelegate;

    /** The marker for logging. */
    private final Marker marker;

    /**
     * Construct a new reporter factory that generates reporters which will log
     * all operations, then pass the operations to {@code delegate}.
     *
     * @param delegate the object the newly created reporters will defer to
     * @param marker the marker to use during logging
     */
    public LoggingReporterFactory(
        final ReporterFactory delegate,
        final Marker marker
    ) {
        this.factoryDelegate = delegate;
        this.marker = marker;
    }

    /**
     * Construct a new reporter factory that generates reporters which will log
     * all operations, then pass the operations to {@code delegate}.  A marker
     * with the provided name will be used for logging messages.
     *
     * @param delegate the object the newly created reporters will defer to
     * @param name the name of the marker to use during logging
     */
    public LoggingReporterFactory(final ReporterFactory delegate,
                                  final String name) {
        // SLF4J's MarkerFactory returns the same marker for the same name, so factories built with
        // one name log under one marker.
        this(delegate, MarkerFactory.getMarker(name));
    }

    /** Create and return a new reporter to receive metrics. */
    @Override
    public Reporter newReporter() {
        // The ID is the marker name followed directly by a counter starting at 1, e.g. "Http1"
        // then "Http2". AtomicInteger keeps the numbers distinct when reporters are created on
        // several threads.
        final String reporterId =
            marker.getName() + Integer.toString(reporterCount.incrementAndGet());
        // The delegate is created as soon as the wrapper is, one per wrapper. Every call to the
        // wrapper goes to this one delegate.
        final Reporter reporterDelegate = factoryDelegate.newReporter();
        // Values are logged exactly as this wrapper receives them. Placed in front of
        // HttpsCensoringReporterFactory's reporters, the log shows uncensored text; placed behind
        // them, it shows the censored text.
        return new Reporter() {

            @Override
            public void beginReport() {
                // Each call is logged before it is forwarded, so the log shows the call even if
                // the delegate throws.
                logger.info(marker, reporterId + ": beginReport()");
                reporterDelegate.beginReport();
            }

            @Override
            public void addProperty(
                final Group group,
                final String name,
                final CharSequence value
            ) {
                // The group is logged through its toString(), and a null group or value appears as
                // "null".
                logger.info(marker, reporterId + ": addProperty(group=" + group
                                      + ", name=" + name + ", value="
                                      + value + ")");
                reporterDelegate.addProperty(group, name, value);
            }

            @Override
            public void addDate(
                final Group group,
                final String name,
                final double value
            ) {
                logger.info(marker, reporterId + ": addDate(group=" + group
                                      + ", name=" + name + ", value=" + value
                                      + ")");
                reporterDelegate.addDate(group, name, value);
            }

            @Override
            public void addCount(
                final Group group,
                final String name,
                final double value,
                final Unit<?> unit,
                final int repeat
            ) {
                logger.info(marker, reporterId + ": addCount(group=" + group
                                      + ", name=" + name + ", value=" + value
                                      + ", unit=" + unit
                                      + ", repeat=" + repeat + ")");
                reporterDelegate.addCount(group, name, value, unit, repeat);
            }

            @Override
            public void addLevel(
                final Group group,
                final String name,
                final double value,
                final Unit<?> unit,
                final int repeat
            ) {
                logger.info(marker, reporterId + ": addLevel(group=" + group
                                      + ", name=" + name + ", value=" + value
                                      + ", unit=" + unit
                                      + ", repeat=" + repeat + ")");
                reporterDelegate.addLevel(group, name, value, unit, repeat);
            }

            @Override
            public void addTime(
                final Group group,
                final String name,
                final double value,
                final Unit<?> unit,
                final int repeat
            ) {
                logger.info(marker, reporterId + ": addTime(group=" + group
                                      + ", name=" + name + ", value=" + value
                                      + ", unit=" + unit
                                      + ", repeat=" + repeat + ")");
                reporterDelegate.addTime(group, name, value, unit, repeat);
            }

            @Override
            public void endReport() {
                // endReport is logged before the delegate runs it, so the log order matches the
                // order of calls.
                logger.info(marker, reporterId + ": endReport()");
                reporterDelegate.endReport();
            }
        };
    }
}
