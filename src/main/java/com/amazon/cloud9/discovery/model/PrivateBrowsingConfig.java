/*
 * Holds a list of metric names as a mutable bean with value semantics: equals is defined through
 * compareTo, and hashCode comes from the list's own hash code. The setter stores the reference it
 * is given and the getter returns it, so callers share the list with this object. Ordering puts a
 * null list first and otherwise compares list contents. As a result, two configs with equal lists
 * are equal and hash alike.
 */
package com.amazon.cloud9.discovery.model;

import com.amazon.coral.annotation.Documentation;
import com.amazon.coral.annotation.ListMemberConstraint;
import com.amazon.coral.annotation.NestedConstraints;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

import com.google.common.collect.Ordering;

import java.util.List;

/**
 * Configuration data used while in "private browsing" mode.
 */
@Shape
@Wrapper
@XmlName("PrivateBrowsingConfig")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.cloud9.discovery.model/")
public class PrivateBrowsingConfig implements Comparable<PrivateBrowsingConfig> {
    private List<String> metricWhitelist;

    @Documentation("Whitelisted metrics published while the browser is in 'private browsing' mode.")
    @ListMemberConstraint(@NestedConstraints)
    public List<String> getMetricWhitelist() {
        return metricWhitelist;
    }

    public void setMetricWhitelist(List<String> metricWhitelist) {
        this.metricWhitelist = metricWhitelist;
    }

    @Override
    public int hashCode() {
        // Equal lists have equal hash codes, which keeps this consistent with equals; an empty
        // list contributes 1, giving 1 + 1 = 2.
        int hashCode = 1;
        final Object list$ = this.getMetricWhitelist();
        hashCode = hashCode + ((list$ == null) ? 0 : list$.hashCode());
        return hashCode;
    }

    @Override
    public boolean equals(final Object that) {
        if (that != this) {
            if (that instanceof PrivateBrowsingConfig)
                return compareTo((PrivateBrowsingConfig)that) == 0;
            return false;
        } else {
            return true;
        }
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    public int compareTo(final PrivateBrowsingConfig that) {
        if (that == null)
            return -1;
        if (that == this)
            return 0;
        int tmp;
        final List<String> thisList = this.getMetricWhitelist();
        final List<String> thatList = that.getMetricWhitelist();
        if (thisList != thatList) {
            if (thisList == null)
                return -1;
            if (thatList == null)
                return 1;
            // ArrayList and LinkedList do not implement Comparable, so lists of those types take
            // the hash-code branch below.
            if (thisList instanceof Comparable) {
                tmp = ((Comparable) thisList).compareTo(thatList);
                if (tmp != 0)
                    return tmp;
            } else if (!thisList.equals(thatList)) {
                // Unequal lists without a natural order are ordered by hash code, then by element
                int thisHash = thisList.hashCode();
                int thatHash = thatList.hashCode();
                // The order is by hash first, not alphabetical. For example, ["b"] hashes to 31 +
                // 98 = 129, while ["a", "a"] hashes to 31 * 128 + 97 = 4065, so ["b"] sorts first.
                if (thisHash < thatHash)
                    return -1;
                if (thisHash > thatHash)
                    return 1;
                // Only unequal lists whose hash codes collide reach this element-by-element
                // comparison, which puts null elements first and a shorter prefix before a longer
                // list.
                return Ordering.<String>natural().nullsFirst().lexicographical().compare(thisList, thatList);
            }
        }
        return 0;
    }
}
