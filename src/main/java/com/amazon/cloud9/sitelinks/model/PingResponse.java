/*
 * Holds a single health flag for a ping result and gives it value semantics: equality and ordering
 * both come from compareTo on that flag, and the hash is derived from the same flag so equal
 * objects hash alike.
 */
package com.amazon.cloud9.sitelinks.model;

import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

/**
 * PingResponse shape
 */
@Shape
@Wrapper
@XmlName("PingResponse")
@XmlNamespace(value = "http://internal.amazon.com/coral/com.amazon.cloud9.sitelinks.model/")
public class PingResponse implements Comparable<PingResponse> {

    private boolean healthy;

    /**
     * Returns the healthy member.
     *
     * @return the healthy
     */
    public boolean isHealthy() {
        return healthy;
    }

    /**
     * Sets the healthy member.
     *
     * @param healthy
     *            the healthy to set
     */
    public void setHealthy(boolean healthy) {
        this.healthy = healthy;
    }

    @Override
    public int hashCode() {
        final int prime = 1;
        // Yields 1 for an unhealthy response and 2 for a healthy one.
        int result = prime;
        result += (isHealthy() ? 1 : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof PingResponse) {
            // Equality reduces to both objects having the same flag.
            return (this.compareTo((PingResponse) o) == 0);
        }
        return false;
    }

    @Override
    public int compareTo(PingResponse o) {
        // A null argument sorts after this object: compareTo(null) returns -1 instead of throwing.
        if (o == null) {
            return -1;
        } else if (o == this) {
            return 0;
        }
        int cmp;
        final PingResponse other = o;

        // Healthy sorts above unhealthy: healthy.compareTo(unhealthy) is 1, the reverse is -1, and
        // matching flags give 0.
        if (this.isHealthy() && other.isHealthy() || (!this.isHealthy()) && (!other.isHealthy())) {
            cmp = 0;
        } else if (this.isHealthy() && (!other.isHealthy())) {
            cmp = 1;
        } else {
            cmp = -1;
        }
        return cmp;
    }

}
