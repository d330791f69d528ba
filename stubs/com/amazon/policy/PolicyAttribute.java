/*
 * Stand-in for the device policy service: the value of one attribute of a policy.
 */
package com.amazon.policy;

import java.util.Arrays;
import java.util.Collection;

public class PolicyAttribute {

    private final String[] values;

    public PolicyAttribute(final String... values) {
        this.values = values;
    }

    public boolean contains(final String value) {
        return Arrays.asList(values).contains(value);
    }

    public Collection<String> getAllStrings() {
        return Arrays.asList(values);
    }

    public boolean getBoolean() {
        return values.length > 0 && Boolean.parseBoolean(values[0]);
    }
}
