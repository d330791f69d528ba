/*
 * A mutable bean. With the no-arg constructor its strings start null and its value starts at 0.0,
 * and the setters fill them in one by one. The group and name together identify the date within a
 * record.
 */
package com.amazon.cloud9.metrics;

/**
 * A named date of a metrics record, in its group.
 */
public class DateMetric {

    private String groupName;
    private String name;
    /**
     * Held as a double; this class does not fix the unit or the epoch.
     */
    private double value;

    public DateMetric() {
    }

    public DateMetric(final String groupName, final String name, final double value) {
        this.groupName = groupName;
        this.name = name;
        this.value = value;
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
}
