/*
 * Buffers each property and sample of a report in concurrent queues, and once the outermost
 * endReport balances its beginReport, decides whether to forward the whole report downstream or
 * drop it. The decision reads the default-group properties: those named in the factory's grouping
 * set form the key passed to getSamplingRateAndRecordCall, and a "DoNotSample" property forces a
 * rate of 1. A forwarded report goes to a fresh downstream reporter inside one begin/end pair, in
 * this order: buffered properties, a "SamplingRate" property, the count/date/time/level samples,
 * then metrics and ratios.
 */
package com.amazon.coral.metrics.reporter;

import com.amazon.coral.metrics.Group;
import com.amazon.coral.metrics.GroupBuilder;
import com.amazon.coral.metrics.helper.Dimension;
import com.amazon.coral.metrics.helper.Reporter2Helper;
import com.amazon.coral.metrics.simple.SimpleMetric;
import com.amazon.coral.metrics.simple.SimpleProperty;
import com.amazon.coral.metrics.simple.SimpleRatio;
import com.amazon.coral.metrics.simple.SimpleSample;
import com.amazon.coral.metrics.unit.Epoch;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import javax.measure.unit.Unit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class DynamicSamplingReporter implements Reporter2 {
    private static final Log LOG = LogFactory.getLog(DynamicSamplingReporter.class);
    private final ConcurrentLinkedQueue<SimpleProperty> properties = new ConcurrentLinkedQueue<>();
    private final ConcurrentLinkedQueue<SimpleSample> counts = new ConcurrentLinkedQueue<>();
    private final ConcurrentLinkedQueue<SimpleSample> dates = new ConcurrentLinkedQueue<>();
    private final ConcurrentLinkedQueue<SimpleSample> times = new ConcurrentLinkedQueue<>();
    private final ConcurrentLinkedQueue<SimpleSample> levels = new ConcurrentLinkedQueue<>();
    private final ConcurrentLinkedQueue<SimpleMetric> metrics = new ConcurrentLinkedQueue<>();
    private final ConcurrentLinkedQueue<SimpleRatio> ratios = new ConcurrentLinkedQueue<>();
    /**
     * Nesting depth of beginReport calls; the sampling decision runs only when endReport brings it
     * back to zero.
     */
    private final AtomicInteger count = new AtomicInteger(0);
    private final DynamicSamplingReporterFactory parent;
    private final Set<String> propertiesForGrouping;
    /**
     * The factory hands the same Random instance to every reporter it creates, so draws are shared
     * across reporters.
     */
    private final Random random;

    public DynamicSamplingReporter(DynamicSamplingReporterFactory parent, Random random) {
        this.parent = parent;
        // Read once here; the factory returns an unmodifiable set built at its construction.
        this.propertiesForGrouping = parent.getPropertiesForGrouping();
        this.random = random;
    }

    @Override
    public void addCount(final Group group, final String name, final double count, final Unit<?> unit, final int repeat) {
        this.counts.add(new SimpleSample(group, name, count, unit, repeat));
    }

    @Override
    public void addDate(final Group group, final String name, final double time) {
        this.dates.add(new SimpleSample(group, name, time, Epoch.UNIT, 1));
    }

    @Override
    public void addLevel(final Group group, final String name, final double level, final Unit<?> unit, final int repeat) {
        this.levels.add(new SimpleSample(group, name, level, unit, repeat));
    }

    @Override
    public void addProperty(final Group group, final String name, final CharSequence value) {
        this.properties.add(new SimpleProperty(group, name, value.toString()));
    }

    @Override
    public void addTime(final Group group, final String name, final double time, final Unit<?> unit, final int repeat) {
        this.times.add(new SimpleSample(group, name, time, unit, repeat));
    }

    @Override
    public void addMetric(final Group group, final String name, final double value, final Unit<?> unit, final Dimension... dimensions) {
        this.metrics.add(new SimpleMetric(group, name, value, unit, dimensions));
    }

    @Override
    public void addRatio(final Group group, final String name, final double amount, final int repeat, final Dimension... dimensions) {
        this.ratios.add(new SimpleRatio(group, name, amount, repeat, dimensions));
    }

    @Override
    public void beginReport() {
        this.count.incrementAndGet();
    }

    @Override
    public void endReport() {
        // Nested pairs produce one decision: begin, begin, end (depth 1, nothing happens), end
        // (depth 0, decide and maybe forward).
        if (this.count.decrementAndGet() == 0) {

            // determine if we should report
            boolean doNotSample = false;
            final Map<String, String> groupingPropertyValues = new HashMap<>();
            for (final SimpleProperty value : this.properties) {
                // Properties from any other group never affect grouping or DoNotSample, even if
                // their names match.
                if (GroupBuilder.DEFAULT_GROUP.equals(value.getGroup())) {
                    if (this.propertiesForGrouping.contains(value.getName())) {
                        // Queue order is insertion order, so if a grouping property was added
                        // twice the later value wins the key.
                        groupingPropertyValues.put(value.getName(), value.getValue().toString());
                    }

                    if (value.getName().equals("DoNotSample")) {
                        doNotSample = true;
                    }
                }
            }

            // Called even when DoNotSample is set, so the report still counts toward the group's
            // calls for the current period, which the factory's sampling task uses to set the next
            // rate.
            double sampleRate = this.parent.getSamplingRateAndRecordCall(groupingPropertyValues);
            if (doNotSample) {
                sampleRate = 1.0D;
            }

            // should we report the data, or drop it?
            final boolean shouldReport;
            // A rate of exactly 1 skips the random draw; unknown groups and groups under capacity
            // both get 1. For a rate of 0.25, nextFloat returns a value in [0, 1) that falls below
            // 0.25 about one time in four.
            if (sampleRate == 1.0D) {
                shouldReport = true;
            } else {
                shouldReport = this.random.nextFloat() < sampleRate;
            }

            if (shouldReport) {

                // shouldReport, so send to the downstream reporter
                final Reporter reporter = parent.getDownSteamReporterFactory().newReporter();

                reporter.beginReport();
                reportProperties(reporter);
                // Added after the buffered properties so the downstream report records the rate
                // actually applied, which is 1.0 when DoNotSample forced it.
                reporter.addProperty(GroupBuilder.DEFAULT_GROUP, "SamplingRate", Double.toString(sampleRate));
                reportV1Samples(reporter);
                reportV2Samples(reporter);
                reporter.endReport();
            }
        }
    }

    private void reportProperties(final Reporter reporter) {
        for (final SimpleProperty value : this.properties) {
            reporter.addProperty(value.getGroup(), value.getName(), value.getValue());
        }
    }

    private void reportV1Samples(final Reporter reporter) {
        Iterator<SimpleSample> iterator = this.counts.iterator();
        while (iterator.hasNext()) {
            final SimpleSample sample = iterator.next();
            reporter.addCount(sample.getGroup(), sample.getName(), sample.getValue(), sample.getUnit(), sample.getRepeat());
        }

        iterator = this.dates.iterator();
        while (iterator.hasNext()) {
            final SimpleSample sample = iterator.next();
            reporter.addDate(sample.getGroup(), sample.getName(), sample.getValue());
        }

        iterator = this.times.iterator();
        while (iterator.hasNext()) {
            final SimpleSample sample = iterator.next();
            reporter.addTime(sample.getGroup(), sample.getName(), sample.getValue(), sample.getUnit(), sample.getRepeat());
        }

        iterator = this.levels.iterator();
        while (iterator.hasNext()) {
            final SimpleSample sample = iterator.next();
            reporter.addLevel(sample.getGroup(), sample.getName(), sample.getValue(), sample.getUnit(), sample.getRepeat());
        }
    }

    private void reportV2Samples(final Reporter reporter) {

        // add in any sample metrics and ratios. If the downstream reporter
        // doesn't support the V2 interface but V2 data was recorded, only a
        // warning is logged.
        final Reporter2 reporter2 = Reporter2Helper.asReporter2(reporter);
        // When the downstream reporter has no Reporter2 form and V2 data exists, only a warning is
        // logged and the metrics and ratios are dropped; the V1 data was already sent.
        if (reporter2 == null && (this.metrics.size() > 0 || this.ratios.size() > 0)) {
            Reporter2Helper.logDelegatingReporter2Warn(LOG,
                this.getClass(),
                this.parent.getDownSteamReporterFactory().getClass(),
                false);
        } else {
            // The else branch is also reached with a null reporter2 when both queues are empty;
            // the loops then never run, so reporter2 is never dereferenced.
            Iterator<SimpleMetric> iterator = this.metrics.iterator();
            while (iterator.hasNext()) {
                final SimpleMetric metric = iterator.next();
                reporter2.addMetric(metric.getGroup(), metric.getName(), metric.getValue(), metric.getUnit(), metric.getDimensions());
            }

            Iterator<SimpleRatio> iterator2 = this.ratios.iterator();
            while (iterator2.hasNext()) {
                final SimpleRatio ratio = iterator2.next();
                // The ratio's amount and invocation count are passed in the same order addRatio
                // received them.
                reporter2.addRatio(ratio.getGroup(), ratio.getName(), ratio.getRatio(), ratio.getCount(), ratio.getDimensions());
            }
        }
    }
}
