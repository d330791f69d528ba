package com.amazon.coral.metrics;

import java.util.Collections;
import java.util.Iterator;

/**
 * Builds {@link Group}s. Groups are compared by value, so every group built here equals
 * {@link #DEFAULT_GROUP}.
 */
public class GroupBuilder {

    /** The group of a top-level Metrics record. */
    public static final Group DEFAULT_GROUP = new GroupBuilder().newGroup();

    private static final String DEFAULT_NAME = "Default";

    public Group newGroup() {
        return new NamedGroup(DEFAULT_NAME);
    }

    /** A group with a name and no attributes. */
    private static final class NamedGroup implements Group {

        private final String name;

        NamedGroup(final String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getAttributeValue(final String attributeName) {
            return null;
        }

        @Override
        public Iterator<String> getAttributeNames() {
            return Collections.<String>emptyList().iterator();
        }

        @Override
        public int compareTo(final Group other) {
            return name.compareTo(other.getName());
        }

        @Override
        public boolean equals(final Object obj) {
            return obj instanceof NamedGroup && name.equals(((NamedGroup) obj).name);
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
