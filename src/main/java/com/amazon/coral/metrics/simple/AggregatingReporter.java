package com.amazon.coral.metrics.simple;

import com.amazon.coral.metrics.Group;
import com.amazon.coral.metrics.helper.Dimension;
import com.amazon.coral.metrics.helper.Reporter2Helper;
import com.amazon.coral.metrics.reporter.Reporter;
import com.amazon.coral.metrics.reporter.Reporter2;
import com.amazon.coral.metrics.unit.Epoch;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicLong;

import javax.measure.unit.Unit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * A reporter that aggregates data reported between
 * {@link AggregatingReporter#beginReport()} and
 * {@link AggregatingReporter#endReport()} and then passes that data into a
 * provided child reporter.
 * <p>
 * The samples reported to this reporter between the first call to
 * {@link Reporter#beginReport()} and the matching call to
 * {@link AggregatingReporter#endReport()} will be aggregated per group
 * according to their name.
 * <p>
 * Repeated counts and times are summed, repeated levels are averaged weighted
 * by their repeats, and repeated properties and dates are overwritten.
 * <p>
 * The default behavior is to emit all samples. Subclasses may override
 * {@link AggregatingReporter#collate()} or {@link AggregatingReporter#emit()}
 * to change what is emitted.
 * 
 */
public class AggregatingReporter implements Reporter2 {

    private static final Log LOG = LogFactory
            .getLog(AggregatingReporter.class);

    /**
     * Aggregates the properties, counts, etc. between calls to
     * {@link #beginReport()} and {@link #endReport()}
     */
    protected final SimpleCollator collator;

    /**
     * Holds the number of observed report scopes, so that it can wait for all
     * of them to end before emitting its data to its child.
     */
    protected final AtomicLong count;

    /**
     * Receives a single combined report, and only once every open report scope has ended.
     */
    protected final Reporter childReporter;

    public AggregatingReporter(final Reporter childReporter) {
        this.collator = new SimpleCollator();
        this.count = new AtomicLong();
        if (childReporter == null) {
            throw new IllegalArgumentException(
                    "Child reporter must not be null");
        }
        this.childReporter = childReporter;
    }

    @Override
    public void beginReport() {
        // Nested or concurrent scopes only raise the count. Nothing is passed to the child on
        // begin.
        this.count.incrementAndGet();
    }

    @Override
    public void addProperty(final Group group, final String name,
            final CharSequence value) {
        this.collator.addProperty(new SimpleProperty(group, name, value));
    }

    @Override
    public void addDate(final Group group, final String name,
            final double value) {
        // Dates are stored in epoch units with a repeat of 1. A later date with the same name in
        // the same group replaces the earlier one.
        this.collator.addDate(new SimpleSample(group, name, value, Epoch.UNIT,
                1));
    }

    @Override
    public void addCount(final Group group, final String name,
            final double value, final Unit<?> units, final int repeat) {
        // A count without units is treated as dimensionless. The bucket converts later counts into
        // the stored sample's unit, so it needs a non-null one.
        Unit<?> unit = units == null ? Unit.ONE : units;
        this.collator
                .addCount(new SimpleSample(group, name, value, unit, repeat));
    }

    @Override
    public void addTime(final Group group, final String name,
            final double value, final Unit<?> units, final int repeat) {
        this.collator.addTime(new SimpleSample(group, name, value, units,
                repeat));
    }

    @Override
    public void addLevel(final Group group, final String name,
            final double value, final Unit<?> units, final int repeat) {
        this.collator.addLevel(new SimpleSample(group, name, value, units,
                repeat));
    }

    @Override
    public void addMetric(final Group group, final String name,
            final double value, final Unit<?> unit,
            final Dimension... dimensions) {
        this.collator.addMetric(new SimpleMetric(group, name, value, unit,
                dimensions));
    }

    @Override
    public void addRatio(final Group group, final String name,
            final double ratio, final int count, final Dimension... dimensions) {

        this.collator
                .addRatio(new SimpleRatio(group, name, ratio, count, dimensions));

    }

    @Override
    public void endReport() {
        // Emits only when the last open scope ends. For example, begin, begin, end, end emits
        // once, at the second end.
        if (this.count.decrementAndGet() == 0) {
            emit();
        }
    }

    /**
     * Collates the data into an iterable set of buckets to be logged by the
     * {@link #emit()} method. Sub classes may override this method to do
     * filtering and side effects.
     * 
     * @return An iterable set of buckets for {@link #emit()} to log
     */
    protected Iterable<SimpleBucket> collate() {
        return this.collator.getBuckets();
    }

    /**
     * Passes the collated data to the child reporter within a single report.
     * Subclasses may override this to control how the data is emitted.
     * 
     */
    protected void emit() {
        // collate runs before the child's report begins, so subclasses can filter the buckets
        // first.
        Iterable<SimpleBucket> buckets = collate();
        // All buckets go into one child report, bracketed by this call and the endReport below.
        this.childReporter.beginReport();
        for (SimpleBucket bucket : buckets) {
            synchronized (bucket) {
                Iterator<SimpleProperty> propertyIterator = bucket
                        .getProperties().iterator();
                while (propertyIterator.hasNext()) {
                    SimpleProperty property = propertyIterator.next();
                    this.childReporter.addProperty(property.getGroup(),
                            property.getName(), property.getValue());
                }

                Iterator<SimpleSample> countIterator = bucket.getCounts()
                        .iterator();
                while (countIterator.hasNext()) {
                    SimpleSample count = countIterator.next();
                    this.childReporter.addCount(count.getGroup(),
                            count.getName(), count.getValue(), count.getUnit(),
                            count.getRepeat());
                }

                Iterator<SimpleSample> levelIterator = bucket.getLevels()
                        .iterator();
                while (levelIterator.hasNext()) {
                    SimpleSample level = levelIterator.next();
                    this.childReporter.addLevel(level.getGroup(),
                            level.getName(), level.getValue(), level.getUnit(),
                            level.getRepeat());
                }

                Iterator<SimpleSample> timeIterator = bucket.getTimes()
                        .iterator();
                while (timeIterator.hasNext()) {
                    SimpleSample time = timeIterator.next();
                    this.childReporter.addTime(time.getGroup(), time.getName(),
                            time.getValue(), time.getUnit(), time.getRepeat());

                }

                Iterator<SimpleSample> dateIterator = bucket.getDates()
                        .iterator();
                while (dateIterator.hasNext()) {
                    SimpleSample date = dateIterator.next();
                    this.childReporter.addDate(date.getGroup(), date.getName(),
                            date.getValue());
                }

                // The child is checked for each bucket. Metrics and ratios can be passed on only
                // if it is a Reporter2.
                Reporter2 r2 = Reporter2Helper.asReporter2(this.childReporter);

                // If child is not a Reporter2 and bucket has Reporter2 samples,
                // then report a warn
                if (r2 == null && bucket.hasReporter2Samples()) {

                    // When the child cannot take them, this bucket's metrics and ratios are not
                    // passed on, and a warning is logged instead.
                    Reporter2Helper.logDelegatingReporter2Warn(LOG, getClass(),
                            this.childReporter.getClass(), false);
                }
                else {

                    // This branch is reached with r2 null only when the bucket held no metrics or
                    // ratios at the check above.
                    Iterator<SimpleMetric> metricIterator = bucket.getMetrics()
                            .iterator();
                    while (metricIterator.hasNext()) {
                        SimpleMetric metric = metricIterator.next();
                        r2.addMetric(metric.getGroup(), metric.getName(),
                                metric.getValue(), metric.getUnit(),
                                metric.getDimensions());
                    }

                    Iterator<SimpleRatio> ratioIterator = bucket.getRatios()
                            .iterator();
                    while (ratioIterator.hasNext()) {
                        SimpleRatio ratio = ratioIterator.next();
                        r2.addRatio(ratio.getGroup(), ratio.getName(),
                                ratio.getRatio(), ratio.getCount(),
                                ratio.getDimensions());
                    }
                }
            }
        }
        // Called even when there were no buckets, so the child always gets a matched begin and
        // end.
        this.childReporter.endReport();

    }
}
