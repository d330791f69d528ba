package com.amazon.coral.metrics;

import java.util.Iterator;

/**
 * A {@link Group} identifies a bin into which a related set, or logical group, of data values
 * can be kept, for example, load balancer id, operation name, process performance data, etc. This is useful
 * where the caller may need to discriminate between different contexts in which the same values might be sampled
 * at the same time.
 */
public interface Group
        extends Comparable<Group> {


    /**
     * Get the string name for this group.
     *
     * @return a screen-friendly label to identify this group
     */
    String getName();


    /**
     * @param attributeName the name of the attribute to look up
     * @return A String object that represents the value associated with the specified attribute name,
     *         or null if no name/value pair matching the name is found.
     */
    String getAttributeValue(String attributeName);


    /**
     * Returns an iterator over the attribute names associated with this Group object.
     *
     * @return An iterator over the attribute names.
     */
    Iterator<String> getAttributeNames();

    /**
     * Redeclared to require value equality. equals and hashCode must be overridden together so
     * that equal groups hash the same.
     */
    @Override
    boolean equals(Object obj);

    @Override
    int hashCode();
}
