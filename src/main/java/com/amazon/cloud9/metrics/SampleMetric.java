/*
 * A mutable bean. With the no-arg constructor its strings start null and its numbers start at
 * zero, so a sample built that way has repeat 0 until setRepeat is called. The unit is a plain
 * string that this class neither checks nor converts.
 */
package com.amazon.cloud9.metrics;

/**
 * A named time, count or level of a metrics record, in its group: the value, its unit and how many samples it sums.
 */
public class SampleMetric {

    private String groupName;
    private String name;
    /**
     * The total over the counted samples, in the given unit; for example, 3 timings of 100 each
     * could be held as value 300 with repeat 3.
     */
    private double value;
    private String unit;
    /**
     * How many samples the value sums.
     */
    private int repeat;

    public SampleMetric() {
    }

    public SampleMetric(final String groupName, final String name, final double value, final String unit, final int repeat) {
        this.groupName = groupName;
        this.name = name;
        this.value = value;
        this.unit = unit;
        this.repeat = repeat;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(final String groupName) {
        this.groupName = groupName;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public double getValue() {
        return value;
    }

    public void setValue(final double value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(final String unit) {
        this.unit = unit;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(final int repeat) {
        this.repeat = repeat;
    }
}
