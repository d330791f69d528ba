/*
 * Carries a single nullable Boolean health flag for a ping reply, with equality and ordering built
 * on one compareTo: equals is true exactly when compareTo yields 0, and hashCode mixes in the same
 * field so equal objects hash alike.
 */
package com.amazon.cloud9.domainlogo.model;

import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

/**
 * Structure to express the healthy status of the server
 */
@com.amazon.coral.annotation.Wrapper @Shape @XmlName(value = "ClientPingResponse") @XmlNamespace(value = "http://internal.amazon.com/coral/com.amazon.cloud9.domainlogo.model/")
public class ClientPingResponse implements Comparable<ClientPingResponse> {

    /**
     * field healthy.
     */
    private java.lang.Boolean healthy;

    /**
     * @return healthy
     */
    public Boolean isHealthy() {
        return healthy;
    }

    /**
     * @param healthy value for field 'healthy'.
     */
    public void setHealthy(Boolean healthy) {
        this.healthy = healthy;
    }

    @Override
    public int hashCode() {
        int hash = 1;
        // Starts from 1 so a null flag hashes to 1; with the standard Boolean hash codes, true
        // gives 1232 and false gives 1238.
        hash += ((isHealthy() == null) ? 0 : isHealthy().hashCode());
        return hash;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ClientPingResponse)) return false;
        return (this.compareTo((ClientPingResponse) o) == 0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public int compareTo(ClientPingResponse o) {
        // A null argument sorts after this object rather than throwing.
        if (o == null) return -1;
        if (o == this) return 0;
        int value;
        ClientPingResponse other = o;
        {
            Boolean v1 = this.isHealthy();
            Boolean v2 = other.isHealthy();

            // The reference check skips the work when both are null or the same Boolean instance;
            // a null flag sorts before a set one.
            if (v1 != v2) {
                if (v1 == null) return -1;
                if (v2 == null) return +1;

                // Boolean is Comparable, so false orders before true and the hash-code fallback
                // below is not reached for this field.
                if (v1 instanceof Comparable) {
                    value = ((Comparable<Boolean>) v1).compareTo(v2);

                    if (value != 0) {
                        return value;
                    }
                } else if (!v1.equals(v2)) {
                    int hc1 = v1.hashCode();
                    int hc2 = v2.hashCode();

                    if (hc1 < hc2) {
                        return -1;
                    } else if (hc1 > hc2) {
                        return +1;
                    }
                }
            }
        }

        return 0;
    }
}
