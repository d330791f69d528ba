/*
 * Holds a single health flag and orders responses by it, with unhealthy before healthy. equals
 * goes through compareTo, so two responses are equal exactly when their flags match. hashCode
 * depends only on the flag, which keeps it consistent with equals.
 */
package com.amazon.cloud9.webdata.model;

import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

/**
 * Jackson class representing a ping response
 */
@Shape
@Wrapper
@XmlName("PingResponse")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.cloud9.webdata.model/")
public class PingResponse implements Comparable<PingResponse> {
    private boolean healthy;

    /**
     * @return true when the service is healthy.
     */
    public boolean isHealthy() {
        return healthy;
    }

    /**
     * @param healthy whether the service is healthy.
     */
    public void setHealthy(boolean healthy) {
        this.healthy = healthy;
    }

    @Override
    public int hashCode() {
        int hash = 1;
        // Gives 1 for unhealthy and 2 for healthy, so responses that are equal share a hash.
        hash += isHealthy() ? 1 : 0;
        return hash;
    }

    @Override
    public boolean equals(final Object object) {
        final boolean value;
        if (object == this) {
            value = true;
        } else if (object instanceof PingResponse) {
            value = (compareTo((PingResponse) object)==0);
        } else {
            value = false;
        }
        return value;
    }

    @Override
    public int compareTo(final PingResponse other) {
        final int value;
        // A null argument sorts after this response: the result is -1 rather than a
        // NullPointerException.
        if (other == null) {
            value = -1;
        } else if (other == this) {
            value = 0;
        } else {
            final PingResponse otherPingResponse = other;
            // Example: this unhealthy and the other healthy gives -1, the reverse gives 1, and
            // matching flags fall through to 0.
            if (!isHealthy()&&otherPingResponse.isHealthy()) {
                return -1;
            }
            if (isHealthy()&&!otherPingResponse.isHealthy()) {
                return 1;
            }
            value = 0;
        }
        return value;
    }
}
