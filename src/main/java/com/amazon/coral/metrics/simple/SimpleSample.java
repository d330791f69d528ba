package com.amazon.coral.metrics.simple;

import com.amazon.coral.metrics.Group;

import javax.measure.unit.Unit;

/**
 * A data structure to hold a count, time, level or date and the number of times it was
 * reported (its repeat).
 */
public class SimpleSample extends SimpleMetric {

    private int repeat;

    public SimpleSample(final Group group, final String name, final double value,
            final Unit<?> unit, final int repeat) {
        super(group, name, value, unit);
        setRepeat(repeat);
    }

    /**
     * Simple copy constructor.
     *
     * @param source the sample to copy
     */
    public SimpleSample(final SimpleSample source) {
        this(source.getGroup(), source.getName(), source.getValue(), source.getUnit(),
                source.getRepeat());
    }

    public int getRepeat() {
        return this.repeat;
    }

    public void setRepeat(final int repeat) {
        this.repeat = repeat;
    }
}
