/*
 * Holds one ratio sample: a fixed group and name, plus a ratio, a count and a Dimension array that
 * can each be changed. AggregatingReporter builds one per addRatio call. SimpleBucket keeps a copy
 * made with the copy constructor. emit reads the fields back and passes them to a Reporter2
 * child's addRatio.
 */
package com.amazon.coral.metrics.simple;

import com.amazon.coral.metrics.Group;
import com.amazon.coral.metrics.helper.Dimension;

public class SimpleRatio {

    private final Group group;

    private final String name;

    private double ratio;

    private int count;

    private Dimension[] dimensions;

    public SimpleRatio(final Group group, final String name,
            final double ratio, final int count,
            final Dimension... dimensions) {
        this.group = group;
        this.name = name;
        setRatio(ratio);
        setCount(count);
        setDimensions(dimensions);
    }

    /**
     * Simple copy constructor.
     * 
     * @param source the ratio to copy
     */
    public SimpleRatio(final SimpleRatio source) {
        // The copy holds the same Dimension array object as the source, since the array is passed
        // through as varargs; changes to that array's elements show in both.
        this(source.getGroup(), source.getName(), source.getRatio(), source.getCount(),
                source.getDimensions());
    }

    public Group getGroup() {
        return this.group;
    }

    public String getName() {
        return this.name;
    }

    public double getRatio() {
        return this.ratio;
    }

    public int getCount() {
        return this.count;
    }

    public Dimension[] getDimensions() {
        return this.dimensions;
    }

    public void setRatio(final double ratio) {
        this.ratio = ratio;
    }

    public void setCount(final int count) {
        this.count = count;
    }

    public void setDimensions(final Dimension... dimensions) {
        this.dimensions = dimensions;
    }
}
