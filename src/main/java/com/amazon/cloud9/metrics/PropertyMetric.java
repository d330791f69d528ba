/*
 * A mutable bean. With the no-arg constructor all three strings start null until the setters fill
 * them. The group and name together identify the value within a record, as with the date and
 * sample metrics.
 */
package com.amazon.cloud9.metrics;

/**
 * A named text value of a metrics record, in its group.
 */
public class PropertyMetric {

    private String groupName;
    private String name;
    /**
     * Free text; nothing here checks or limits it.
     */
    private String value;

    public PropertyMetric() {
    }

    public PropertyMetric(final String groupName, final String name, final String value) {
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

    public String getValue() {
        return value;
    }

    public void setValue(final String value) {
        this.value = value;
    }
}
