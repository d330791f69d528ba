/*
 * Holds three settings for accelerated links: a UI treatment flag, a maximum prerender count and a
 * minimum prerender threshold. It is a plain mutable bean that the JSON serializer and
 * deserializer in this package read and fill. Ordering compares the flag first, then the maximum,
 * then the threshold. Equality is defined through that ordering, so two instances are equal
 * exactly when all three fields match.
 */
package com.amazon.cloud9.discovery.model;

import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

@Shape
@Wrapper
@XmlName("AcceleratedLinksConfig")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.cloud9.discovery.model/")
public class AcceleratedLinksConfig implements Comparable<AcceleratedLinksConfig> {
    private boolean uiTreatmentEnabled;
    private int maxPrerenders;
    private int minPrerenderThreshold;

    public boolean isUiTreatmentEnabled() {
        return uiTreatmentEnabled;
    }

    public void setUiTreatmentEnabled(boolean uiTreatmentEnabled) {
        this.uiTreatmentEnabled = uiTreatmentEnabled;
    }

    public int getMaxPrerenders() {
        return maxPrerenders;
    }

    public void setMaxPrerenders(int maxPrerenders) {
        this.maxPrerenders = maxPrerenders;
    }

    public int getMinPrerenderThreshold() {
        return minPrerenderThreshold;
    }

    public void setMinPrerenderThreshold(int minPrerenderThreshold) {
        this.minPrerenderThreshold = minPrerenderThreshold;
    }

    @Override
    public int hashCode() {
        // Sums the fields onto a base of 1, so enabled with 4 and 2 gives 1+1+4+2 = 8. Equal
        // instances always get equal sums, but different ones can share a sum: disabled with 5 and
        // 2 also gives 8.
        int ret = 1;
        ret += (isUiTreatmentEnabled() ? 1 : 0);
        ret += getMaxPrerenders();
        ret += getMinPrerenderThreshold();
        return ret;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equals = true;
        if (obj != this) {
            if (obj instanceof AcceleratedLinksConfig) {
                AcceleratedLinksConfig cmp = (AcceleratedLinksConfig) obj;
                // Delegates to compareTo, so equals and the ordering always agree.
                equals = compareTo(cmp) == 0;
            } else {
                equals = false;
            }
        }
        return equals;
    }

    @Override
    public int compareTo(AcceleratedLinksConfig o) {
        // A null argument yields -1, which places this instance before null.
        if (o == null) {
            return -1;
        }
        if (o == this) {
            return 0;
        }
        AcceleratedLinksConfig otherConfig = o;
        // Compare by UI treatment flag (false before true).
        if (!isUiTreatmentEnabled() && otherConfig.isUiTreatmentEnabled()) {
            return -1;
        }
        if (isUiTreatmentEnabled() && !otherConfig.isUiTreatmentEnabled()) {
            return 1;
        }

        // Then by maximum prerenders.
        if (this.getMaxPrerenders() < otherConfig.getMaxPrerenders()) {
            return -1;
        }
        if (this.getMaxPrerenders() > otherConfig.getMaxPrerenders()) {
            return 1;
        }

        // Then by minimum prerender threshold.
        if (this.getMinPrerenderThreshold() < otherConfig.getMinPrerenderThreshold()) {
            return -1;
        }
        // When the flags and maxima match, thresholds 3 and 5 return -1 at the check above, 5 and
        // 3 return 1 here, and 4 and 4 return 0.
        return this.getMinPrerenderThreshold() > otherConfig.getMinPrerenderThreshold() ? 1 : 0;
    }
}
