/*
 * Holds one named text value for a Group. SimpleBucket stores properties by name, so a later
 * property with the same name replaces the stored one.
 */
package com.amazon.coral.metrics.simple;

import com.amazon.coral.metrics.Group;

/**
 * A data structure to hold a property.
 *
 */
public class SimpleProperty {

    private CharSequence value;

    private final Group group;

    private final String name;

    public SimpleProperty(final Group group, final String name,
            final CharSequence value) {
        this.group = group;
        this.name = name;
        // Goes through the setter, so the constructor and any later replacement store the value
        // the same way.
        setValue(value);
    }

    public Group getGroup() {
        return this.group;
    }

    public String getName() {
        return this.name;
    }

    public CharSequence getValue() {
        return value;
    }

    public void setValue(CharSequence value) {
        this.value = value;
    }
}
