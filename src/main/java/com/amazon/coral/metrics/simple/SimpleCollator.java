package com.amazon.coral.metrics.simple;

import com.amazon.coral.metrics.Group;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A collator used by reporters to aggregate samples into per-group buckets.
 * 
 */
public class SimpleCollator {

    private final Map<Group, SimpleBucket> buckets;

    public SimpleCollator() {
        // Concurrency level 1 tells the map to expect a single concurrent writer. Bucket creation
        // is already serialized in getBucket.
        this.buckets = new ConcurrentHashMap<Group, SimpleBucket>(16, 0.75f, 1);
    }

    /**
     * Get the bucket associated with the given group. If the bucket does not
     * yet exist, create it. Once created, each bucket must always exist,
     * otherwise threads could be locking on old bucket objects.
     * 
     * @param group the group of the bucket
     * @return the bucket for the group
     */
    private SimpleBucket getBucket(final Group group) {
        // Lock-free fast path for a group that already has a bucket.
        SimpleBucket b = this.buckets.get(group);
        if (b == null) {
            // The second lookup under the lock stops two threads from each creating a bucket for
            // the same group, which would lose the samples added to the discarded one.
            synchronized (this) {
                b = this.buckets.get(group);
                if (b == null) {
                    b = new SimpleBucket(group);
                    this.buckets.put(group, b);
                }
            }
        }
        return b;
    }

    public void addProperty(final SimpleProperty property) {
        SimpleBucket b = getBucket(property.getGroup());
        b.addProperty(property);
    }

    public void addCount(final SimpleSample sample) {
        SimpleBucket b = getBucket(sample.getGroup());
        b.addCount(sample);
    }

    public void addLevel(final SimpleSample sample) {
        SimpleBucket b = getBucket(sample.getGroup());
        b.addLevel(sample);
    }

    public void addTime(final SimpleSample sample) {
        SimpleBucket b = getBucket(sample.getGroup());
        b.addTime(sample);
    }

    public void addDate(final SimpleSample sample) {
        SimpleBucket b = getBucket(sample.getGroup());
        b.addDate(sample);
    }

    public void addMetric(final SimpleMetric metric) {
        SimpleBucket b = getBucket(metric.getGroup());
        b.addMetric(metric);
    }

    public void addRatio(final SimpleRatio ratio) {
        SimpleBucket b = getBucket(ratio.getGroup());
        b.addRatio(ratio);
    }

    public Iterable<SimpleBucket> getBuckets() {
        // Live view of the map's values, so buckets created during iteration may appear in it.
        return this.buckets.values();
    }
}
