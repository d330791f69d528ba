package com.amazon.coral.metrics.helper;

/**
 * A grouping for {@link Metric}s.  {@link Metrics} frequently are
 * submitted to multiple {@link MetricsSink}s, with disambiguation between
 * different process instances isolated to one dimension of a group.
 *
 * This way similar data from different process instances is convenient for
 * analysis: all Metric Sets across all hosts representing the same measured
 * activity are consistently named.
 */
public class Dimension {
    /**
     * The type of metrics group that this instance describes.  Metric classes
     * may contain multiple instances, according to datapoint provenance
     * granularity requirements.
     */
    public final String metricClass;
    /**
     * The unique identifier for this Metric Class to distinguish instances
     * produced within the same metric class.
     */
    public final String instance;

    /**
     * Constructor.
     * @param metricClass the Metric Class name.
     * @param instance the instance name.
     */
    public Dimension(String metricClass, String instance) {
        // Nulls are rejected here so equals and hashCode can dereference both fields without
        // checks.
        if (metricClass == null) {
            throw new NullPointerException();
        }
        if (instance== null) {
            throw new NullPointerException();
        }
        this.metricClass = metricClass;
        this.instance = instance;
    }

    @Override
    public boolean equals(Object o) {
        boolean z = false;
        // instanceof means an instance of a subclass can compare equal to a plain Dimension.
        if (o instanceof Dimension) {
            Dimension p = (Dimension) o;
            z = metricClass.equals(p.metricClass)
                && instance.equals(p.instance);
        }
        return z;
    }

    @Override
    public int hashCode() {
        // Equals hash for equal fields, as equals requires: (h(metricClass) + 391) * 23 +
        // h(instance). Overflow wraps silently.
        return (metricClass.hashCode() + 17 * 23) * 23 + instance.hashCode();
    }
}
