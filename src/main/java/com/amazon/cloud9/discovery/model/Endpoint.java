/*
 * Holds a host name, a port, a single nonsecure port and a list of nonsecure ports as a mutable
 * value whose equality, hashing and ordering use all four. equals delegates to compareTo, so two
 * endpoints are equal only when every field compares as 0. compareTo orders by nonsecurePort, then
 * the nonsecurePorts list, then hostName, then port, stopping at the first field that differs. The
 * list is stored and returned by reference. A caller that mutates it after setting it therefore
 * changes this endpoint's hash and ordering.
 */
package com.amazon.cloud9.discovery.model;

import com.amazon.coral.annotation.ListMemberConstraint;
import com.amazon.coral.annotation.NestedConstraints;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

import java.util.List;

@Shape
@Wrapper
@XmlName("Endpoint")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.cloud9.discovery.model/")
public class Endpoint implements Comparable<Endpoint> {

    private int nonsecurePort;

    private String hostName;

    /**
     * A null list sorts before any non-null list in compareTo and adds 0 to the hash, so it is
     * kept distinct from an empty list.
     */
    private List<Integer> nonsecurePorts;

    private int port;

    public int getNonsecurePort() {
        return this.nonsecurePort;
    }

    public void setNonsecurePort(int nonsecurePort) {
        this.nonsecurePort = nonsecurePort;
    }

    @ListMemberConstraint(@NestedConstraints)
    public List<Integer> getNonsecurePorts() {
        return this.nonsecurePorts;
    }

    public void setNonsecurePorts(List<Integer> nonsecurePorts) {
        this.nonsecurePorts = nonsecurePorts;
    }

    public String getHostName() {
        return this.hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public int getPort() {
        return this.port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public int hashCode() {
        int hashValue =  1;
        hashValue += getNonsecurePort();
        // Uses the list's own hashCode, which for a java.util List depends on element order.
        // nonsecurePort 80, no list, no host and port 443 hash to 1 + 80 + 0 + 0 + 443 = 524.
        hashValue += (getNonsecurePorts() == null ? 0 : getNonsecurePorts().hashCode());
        hashValue += (getHostName() == null ? 0 : getHostName().hashCode());
        hashValue += getPort();
        return hashValue;
    }

    @Override
    public boolean equals(Object rhsObject) {
        boolean isEqual = true;
        if (rhsObject != this) {
            if (rhsObject instanceof Endpoint) {
                isEqual = compareTo((Endpoint) rhsObject) == 0;
            } else {
                isEqual = false;
            }
        }
        return isEqual;
    }

    @Override
    public int compareTo(Endpoint rhsObject) {
        // -1 is what a null argument returns.
        int result = -1;
        if (rhsObject != null) {
            if (rhsObject == this) {
                result = 0;
            } else {
                Endpoint otherObject = rhsObject;
                // Ints are compared with < and >, not subtracted, so the result cannot overflow.
                // The first differing field decides: nonsecurePort 80 against 8080 gives -1
                // whatever the host or port.
                if (getNonsecurePort() < otherObject.getNonsecurePort()) {
                    result = -1;
                } else if (getNonsecurePort() > otherObject.getNonsecurePort()) {
                    result = 1;
                } else {
                    List<Integer> lhs = getNonsecurePorts();
                    List<Integer> rhs = otherObject.getNonsecurePorts();
                    result = 0;
                    // Identical references, including both null, count as equal, and a null list
                    // sorts first. A list that implements Comparable uses its own compareTo.
                    // Otherwise, lists that are not equal are ordered by their hashCode values.
                    if (lhs != rhs) {
                        if (lhs == null) {
                            result = -1;
                        } else if (rhs == null) {
                            result = 1;
                        } else if (lhs instanceof Comparable) {
                            result = ((Comparable<List<Integer>>) lhs)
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
                    // A nonzero list result returns here; zero falls through to the host-name
                    // comparison.
                    if (result != 0) {
                        return result;
                    }
                    // Reset so that the host-name comparison starts from "equal".
                    result = 0;
                    String lhs2 = getHostName();
                    String rhs2 = otherObject.getHostName();
                    // Follows the same null-first rule as the list, then String's lexicographic
                    // compareTo, so "alpha" sorts before "beta".
                    if (lhs2 != rhs2) {
                        if (lhs2 == null) {
                            result = -1;
                        } else if (rhs2 == null) {
                            result = 1;
                        } else if (lhs2 instanceof Comparable) {
                            result = ((Comparable<String>) lhs2)
                                    .compareTo(rhs2);
                            if (result != 0) {
                                return result;
                            }
                        } else if (!lhs2.equals(rhs2)) {
                            int lhsHash = lhs2.hashCode();
                            int rhsHash = rhs2.hashCode();
                            if (lhsHash < rhsHash) {
                                result = -1;
                            } else if (lhsHash > rhsHash) {
                                result = 1;
                            }
                        }
                    }
                    if (result != 0) {
                        return result;
                    }
                    // Reaching this point means nonsecurePort, the list and hostName all match, so
                    // port is the final tie-breaker.
                    result = 0;
                    if (getPort() < otherObject.getPort()) {
                        result = -1;
                    } else if (getPort() > otherObject.getPort()) {
                        result = 1;
                    } else {
                        result = 0;
                    }
                }
            }
        }
        return result;
    }

}
