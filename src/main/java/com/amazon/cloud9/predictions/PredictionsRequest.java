/*
 * Holds the list of source URL strings sent to the navigation-predictions operation, and gives the
 * request value semantics based only on that list. equals delegates to compareTo, so two requests
 * are equal when their lists compare as zero, while hashCode is derived from the list's own hash
 * code.
 */
package com.amazon.cloud9.predictions;

import com.amazon.coral.annotation.ListMemberConstraint;
import com.amazon.coral.annotation.NestedConstraints;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

import com.google.common.collect.Ordering;

import java.util.List;

/**
 * Container for the parameters to the NavigationPredictions operation.
 */
@Shape
@Wrapper
@XmlName(value="PredictionsRequest")
@XmlNamespace(value="http://internal.amazon.com/coral/com.amazon.cloud9.predictions/")
public class PredictionsRequest implements Comparable<PredictionsRequest> {

    /**
     * May be null; hashing and comparison both treat null as a value distinct from an empty list.
     */
    private List<String> sourceUrls;

    @ListMemberConstraint(@NestedConstraints)
    public List<String> getSourceUrls() {
        return sourceUrls;
    }

    /**
     * @see PredictionsRequest#getSourceUrls()
     */
    public void setSourceUrls(List<String> sourceUrls) {
        this.sourceUrls = sourceUrls;
    }

    @Override
    public int hashCode() {
        int result = this.getSourceUrls() == null ? 0 : getSourceUrls().hashCode();
        // Null hashes to 0 + 1 = 1, while an empty list hashes to 1 + 1 = 2, so null and empty
        // lists are kept apart.
        return result + 1;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof PredictionsRequest) {
            return compareTo((PredictionsRequest) obj) == 0;
        } else {
            return false;
        }
    }

    @Override
    public int compareTo(PredictionsRequest other) {
        // A null argument sorts after this request instead of throwing.
        if (other == null) {
            return -1;
        } else if (other == this) {
            return 0;
        } else {
            PredictionsRequest that = other;
            int cmp;
            List<String> sourceUrls1 = this.getSourceUrls();
            List<String> sourceUrls2 = that.getSourceUrls();
            // Falls through to return 0.
            if (sourceUrls1 == sourceUrls2) { // Same instance or both null
            } else if (sourceUrls1 == null) {
                // A null list sorts before any non-null list.
                return -1;
            } else if (sourceUrls2 == null) {
                return 1;
            } else if (sourceUrls1 instanceof java.lang.Comparable) {
                cmp = ((java.lang.Comparable<List<String>>) sourceUrls1).compareTo(sourceUrls2);
                if (cmp != 0) {
                    return cmp;
                }
            } else if (!sourceUrls1.equals(sourceUrls2)) {
                // Unequal lists are ordered first by hash code, so the resulting order follows
                // hashes rather than element content.
                int hashCode1 = sourceUrls1.hashCode();
                int hashCode2 = sourceUrls2.hashCode();
                if (hashCode1 < hashCode2) {
                    return -1;
                } else if (hashCode1 > hashCode2) {
                    return 1;
                } else {
                    // Equal hash codes fall back to an element-wise comparison
                    return Ordering.<String>natural().nullsFirst().lexicographical().compare(sourceUrls1, sourceUrls2);
                }
            }
            return 0;
        }
    }
}
