/*
 * Holds a port number and a host string as a mutable value whose equality, hashing and ordering
 * come from those two fields. equals delegates to compareTo, and hashCode sums the same fields, so
 * configs that compare equal also hash equally. Ordering is by port first and then by host. A null
 * host sorts before any non-null host.
 */
package com.amazon.cloud9.discovery.model;

import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

@Shape
@Wrapper
@XmlName("DomainLogosConfig")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.cloud9.discovery.model/")
public class DomainLogosConfig implements Comparable<DomainLogosConfig> {

    private int port;

    private String host;

    public int getPort() {
        return this.port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getHost() {
        return this.host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    @Override
    public int hashCode() {
        int hashValue =  1;
        hashValue += getPort();
        // A null host adds 0. The int sum may overflow and wrap, which only changes the hash
        // value; e.g. port 80 with a null host hashes to 81.
        hashValue += (getHost() == null ? 0 : getHost().hashCode());
        return hashValue;
    }

    @Override
    public boolean equals(Object rhsObject) {
        boolean isEqual = true;
        if (rhsObject != this) {
            if (rhsObject instanceof DomainLogosConfig) {
                isEqual = compareTo((DomainLogosConfig) rhsObject) == 0;
            } else {
                isEqual = false;
            }
        }
        return isEqual;
    }

    @Override
    public int compareTo(DomainLogosConfig rhsObject) {
        // Starts at -1, which is what a null argument returns.
        int result = -1;
        if (rhsObject != null) {
            if (rhsObject == this) {
                result = 0;
            } else {
                DomainLogosConfig otherObject = rhsObject;
                // Ports are compared with < and > rather than subtracted, so extreme values cannot
                // overflow the result. Port 80 with host "b" against port 443 with host "a" gives
                // -1 from the port alone.
                if (getPort() < otherObject.getPort()) {
                    result = -1;
                } else if (getPort() > otherObject.getPort()) {
                    result = 1;
                } else {
                    String lhs = getHost();
                    String rhs = otherObject.getHost();
                    result = 0;
                    // The same reference, including both null, leaves result at 0. Otherwise a
                    // null side sorts first, and for two strings the lexicographic compareTo
                    // decides: "a" against "b" is negative.
                    if (lhs != rhs) {
                        if (lhs == null) {
                            result = -1;
                        } else if (rhs == null) {
                            result = 1;
                        } else if (lhs instanceof Comparable) {
                            result = ((Comparable<String>) lhs)
                                    .compareTo(rhs);
                            if (result != 0) {
                                return result;
                            }
                        } else if (!lhs.equals(rhs)) {
                            int lhsHash = lhs.hashCode();
                            int rhsHash = rhs.hashCode();
                            if (lhsHash < rhsHash) {
                                result = -1;
                            } else if (lhsHash > rhsHash) {
                                result = 1;
                            }
                        }
                    }
                    // A nonzero host result returns here; reaching the reset below means port and
                    // host both match.
                    if (result != 0) {
                        return result;
                    }
                    result = 0;
                }
            }
        }
        return result;
    }

}
