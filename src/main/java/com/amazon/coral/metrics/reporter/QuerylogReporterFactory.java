/*
 * Creates reporters that all write to one Writer. Each reporter collects its report through
 * AggregatingReporter. On emit it turns the collated buckets into one text record: property and
 * date lines first, then one comma-separated line each for counters, timings, levels and ratios,
 * then the metrics gathered across buckets. The record is built in memory, then written and
 * flushed under a lock, so records from concurrent reporters do not interleave.
 */
package com.amazon.coral.metrics.reporter;

import com.amazon.coral.metrics.simple.AggregatingReporter;
import com.amazon.coral.metrics.simple.SimpleBucket;
import com.amazon.coral.metrics.simple.SimpleMetric;
import com.amazon.coral.metrics.simple.SimpleProperty;
import com.amazon.coral.metrics.simple.SimpleRatio;
import com.amazon.coral.metrics.simple.SimpleSample;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import javax.measure.unit.Unit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Creates reporters that write each report as one query log record (see {@link QuerylogFormat})
 * to a shared stream. A reporter aggregates what it is given, as {@link AggregatingReporter}
 * does, and writes the record when its outermost report ends.
 */
public class QuerylogReporterFactory implements ReporterFactory {

    private static final Log LOG = LogFactory.getLog(QuerylogReporterFactory.class);

    /**
     * Shared by every reporter this factory creates; each record write locks on it.
     */
    private final Writer writer;

    /**
     * @param stream receives the records, UTF-8 encoded; the caller closes it.
     */
    public QuerylogReporterFactory(OutputStream stream) {
        // Fixes the encoding to UTF-8 rather than the platform default.
        this(new OutputStreamWriter(stream, StandardCharsets.UTF_8));
    }

    /**
     * @param writer receives the records; the caller closes it.
     */
    public QuerylogReporterFactory(Writer writer) {
        if (writer == null) {
            throw new IllegalArgumentException("writer must not be null");
        }
        this.writer = writer;
    }

    @Override
    public Reporter newReporter() {
        return new QuerylogReporter();
    }

    private class QuerylogReporter extends AggregatingReporter {

        private final QuerylogFormat format = new QuerylogFormat();

        QuerylogReporter() {
            // The base class is given a NullReporter; the record itself is written only by emit.
            super(new NullReporter());
        }

        @Override
        protected void emit() {
            // Properties and dates go into the record as they are met, while the other kinds
            // collect in their own builders. This keeps the line order fixed whatever order the
            // buckets come in.
            StringBuilder record = new StringBuilder(QuerylogFormat.BEGIN).append('\n');
            StringBuilder counters = new StringBuilder();
            StringBuilder timings = new StringBuilder();
            StringBuilder levels = new StringBuilder();
            StringBuilder ratios = new StringBuilder();
            MetricsLineAggregator metrics = new MetricsLineAggregator();
            for (SimpleBucket bucket : collate()) {
                // Reads each bucket's lists while holding that bucket's own lock.
                synchronized (bucket) {
                    for (SimpleProperty property : bucket.getProperties()) {
                        format.writeProperty(record, property.getName(), property.getValue());
                    }
                    for (SimpleSample date : bucket.getDates()) {
                        format.writeDate(record, date.getName(), date.getValue());
                    }
                    for (SimpleSample count : bucket.getCounts()) {
                        // A comma is added only when the list already has an entry, so Hits=3 then
                        // Bytes=512 B gives "Hits=3,Bytes=512 B".
                        format.writeValue(separate(counters), count.getName(), count.getValue(), count.getUnit());
                    }
                    for (SimpleSample time : bucket.getTimes()) {
                        format.writeTiming(separate(timings), time.getName(), time.getValue(), time.getUnit(),
                                time.getRepeat());
                    }
                    for (SimpleSample level : bucket.getLevels()) {
                        format.writeValue(separate(levels), level.getName(), level.getValue(), level.getUnit());
                    }
                    for (SimpleMetric metric : bucket.getMetrics()) {
                        // Metrics are not written here; they are gathered across all buckets and
                        // written as a single line after the loop.
                        metrics.addMetric(metric.getName(), metric.getValue(), metric.getUnit(), null,
                                metric.getDimensions());
                    }
                    for (SimpleRatio ratio : bucket.getRatios()) {
                        // A ratio uses the timing form with the dimensionless unit, so a ratio of
                        // 0.5 over a count of 10 gives "Hit:0.5/10".
                        format.writeTiming(separate(ratios), ratio.getName(), ratio.getRatio(), Unit.ONE,
                                ratio.getCount());
                    }
                }
            }
            // A line is written only when it has entries, so a report with no levels has no Levels
            // line.
            writeLine(record, "Counters", counters);
            writeLine(record, "Timing", timings);
            writeLine(record, "Levels", levels);
            writeLine(record, "Ratios", ratios);
            StringBuilder metricsLine = new StringBuilder();
            metrics.aggregate(format, metricsLine);
            writeLine(record, "Metrics", metricsLine);
            record.append(QuerylogFormat.END).append('\n');
            try {
                // Writes and flushes under the writer's lock, so each record reaches the stream
                // whole.
                synchronized (writer) {
                    writer.write(record.toString());
                    writer.flush();
                }
            } catch (IOException e) {
                // An I/O failure is logged and the record is dropped instead of being thrown to
                // the caller.
                LOG.error("Could not write query log record", e);
            }
        }

        private StringBuilder separate(StringBuilder list) {
            return list.length() == 0 ? list : list.append(',');
        }

        private void writeLine(StringBuilder record, String name, CharSequence entries) {
            if (entries.length() > 0) {
                format.writeProperty(record, name, entries);
            }
        }
    }
}
