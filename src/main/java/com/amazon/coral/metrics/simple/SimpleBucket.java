package com.amazon.coral.metrics.simple;

import com.amazon.coral.metrics.Group;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * A data structure representing data collected by a {@link SimpleCollator}
 * for a specific {@link Group}.
 * 
 */

public class SimpleBucket {

    /**
     * Properties, dates, times, counts and levels are keyed by name, giving one entry per name in
     * this group. Metrics and ratios are lists and keep every sample.
     */
    private final HashMap<String, SimpleProperty> properties;

    private final HashMap<String, SimpleSample> dates;

    private final HashMap<String, SimpleSample> times;

    private final HashMap<String, SimpleSample> counts;

    private final HashMap<String, SimpleSample> levels;

    private final List<SimpleMetric> metrics;

    private final List<SimpleRatio> ratios;

    private final Group group;

    public SimpleBucket(final Group group) {
        this.properties = new HashMap<String, SimpleProperty>();
        this.dates = new HashMap<String, SimpleSample>();
        this.times = new HashMap<String, SimpleSample>();
        this.counts = new HashMap<String, SimpleSample>();
        this.levels = new HashMap<String, SimpleSample>();
        this.metrics = new LinkedList<SimpleMetric>();
        this.ratios = new LinkedList<SimpleRatio>();
        this.group = group;
    }

    /**
     * Add a property to the bucket. If this property already exists, it
     * overwrites the existing property.
     * 
     * @param property the property to add
     */
    public void addProperty(final SimpleProperty property) {
        synchronized (this.properties) {
            this.properties.put(property.getName(), property);
        }
    }

    /**
     * Add a date to the bucket. If this date already exists, it overwrites the
     * existing date.
     * 
     * @param date the date to add
     */
    public void addDate(final SimpleSample date) {
        synchronized (this.dates) {
            this.dates.put(date.getName(), date);
        }
    }

    /**
     * Add a count to the bucket. If this count already exists, it adds the
     * counts together and adds their repeats together.
     * 
     * @param count the count to add
     */
    public void addCount(final SimpleSample count) {
        synchronized (this.counts) {
            SimpleSample storedSample = this.counts.get(count.getName());
            if (storedSample == null) {
                // The first sample is copied so later merges change only the stored copy, not the
                // caller's sample. Its unit becomes the unit for this name.
                storedSample = new SimpleSample(count);
                this.counts.put(storedSample.getName(), storedSample);
            }
            else {
                // Later samples are converted into the stored unit before summing, so their units
                // must be convertible to it. For example, 1500 ms stored plus 2 s gives 3500 ms.
                double convertedValue = count.getValueAsUnit(storedSample
                        .getUnit());
                storedSample
                        .setValue(storedSample.getValue() + convertedValue);
                storedSample.setRepeat(storedSample.getRepeat()
                        + count.getRepeat());
            }
        }
    }

    /**
     * Add a level to the bucket. If this level already exists, it takes a
     * weighted average over the saved value and the incoming new values.
     * 
     * @param level the level to add
     */
    public void addLevel(final SimpleSample level) {
        synchronized (this.levels) {
            SimpleSample storedSample = this.levels.get(level.getName());
            if (storedSample == null) {
                storedSample = new SimpleSample(level);
                this.levels.put(storedSample.getName(), storedSample);
            }
            else {
                double convertedValue = level.getValueAsUnit(storedSample
                        .getUnit());
                // Weighted by repeats: stored 10 (repeat 2) and incoming 4 (repeat 1) give (4*1 +
                // 10*2)/3 = 8 with repeat 3. If both repeats are 0, the result is NaN.
                storedSample.setValue((level.getRepeat() * convertedValue + storedSample
                        .getValue() * storedSample.getRepeat())
                        / (level.getRepeat() + storedSample.getRepeat()));
                storedSample
                        .setRepeat(level.getRepeat() + storedSample.getRepeat());
            }
        }

    }

    /**
     * Add a time to the bucket. If this time already exists, it adds the times
     * together and adds their repeats together.
     * 
     * @param time the time to add
     */
    public void addTime(final SimpleSample time) {
        synchronized (this.times) {
            SimpleSample storedSample = this.times.get(time.getName());
            if (storedSample == null) {
                storedSample = new SimpleSample(time);
                this.times.put(storedSample.getName(), storedSample);
            }
            else {
                // Same unit rule as counts: the value is converted into the first time's unit,
                // then summed, and the repeats are added.
                double convertedValue = time.getValueAsUnit(storedSample
                        .getUnit());
                storedSample
                        .setValue(storedSample.getValue() + convertedValue);
                storedSample.setRepeat(storedSample.getRepeat()
                        + time.getRepeat());
            }
        }
    }

    /**
     * Add a copy of a metric to the bucket.
     * 
     * @param metric the metric to add
     */
    public void addMetric(final SimpleMetric metric) {
        synchronized (this.metrics) {
            // Copied on add so that changes a caller makes to its metric afterwards do not alter
            // the bucket. The dimensions array is still shared.
            this.metrics.add(new SimpleMetric(metric));
        }
    }

    /**
     * Add a copy of a ratio to the bucket.
     * 
     * @param ratio the ratio to add
     */
    public void addRatio(final SimpleRatio ratio) {
        synchronized (this.ratios) {
            this.ratios.add(new SimpleRatio(ratio));
        }
    }

    /**
     * Get the set of properties collected by this bucket.
     * 
     * @return the set of properties collected
     */
    public Iterable<SimpleProperty> getProperties() {
        // Returns the map's live view, not a copy.
        return this.properties.values();
    }

    /**
     * Get the set of dates collected by this bucket.
     * 
     * @return the set of dates collected
     */
    public Iterable<SimpleSample> getDates() {
        return this.dates.values();
    }

    /**
     * Get the set of times collected by this bucket.
     * 
     * @return the set of times collected
     */
    public Iterable<SimpleSample> getTimes() {
        return this.times.values();
    }

    /**
     * Get the set of counts collected by this bucket.
     * 
     * @return the set of counts collected
     */
    public Iterable<SimpleSample> getCounts() {
        return this.counts.values();
    }

    /**
     * Get the set of levels collected by this bucket.
     * 
     * @return the set of levels collected
     */
    public Iterable<SimpleSample> getLevels() {
        return this.levels.values();
    }

    /**
     * Get the set of metrics collected by this bucket.
     * 
     * @return an unmodifiable view of the metrics collected
     */
    public Iterable<SimpleMetric> getMetrics() {
        // Unmodifiable, but still backed by the live list.
        return Collections.unmodifiableList(this.metrics);
    }

    /**
     * Get the set of ratios collected by this bucket.
     * 
     * @return an unmodifiable view of the ratios collected
     */
    public Iterable<SimpleRatio> getRatios() {
        return Collections.unmodifiableList(this.ratios);
    }

    /**
     * True if this bucket has Reporter2 samples, such as {@link SimpleMetric}s
     * or {@link SimpleRatio}s. False otherwise.
     * 
     * @return whether any metrics or ratios were collected
     */
    public boolean hasReporter2Samples() {
        return (this.metrics.size() > 0 || this.ratios.size() > 0);
    }

    public Group getGroup() {
        return this.group;
    }
}
