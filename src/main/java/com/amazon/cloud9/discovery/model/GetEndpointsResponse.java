/*
 * Carries a discovery result made of an auth token, a list of Endpoint entries, a region, a ttl
 * and a status code. It gives them value semantics through compareTo, which orders by those fields
 * in that sequence. equals delegates to compareTo, and hashCode sums the per-field hashes. ttl and
 * status are primitives, so a response that was never populated compares and hashes with both at
 * 0.
 */
package com.amazon.cloud9.discovery.model;

import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

import java.util.List;

@Shape
@Wrapper
@XmlName("GetEndpointsResponse")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.cloud9.discovery.model/")
public class GetEndpointsResponse
        implements Comparable<GetEndpointsResponse>
{

    private String authToken;
    
    /**
     * The list is stored and returned as the same reference the caller passed in, so later changes
     * to that list show up in comparisons and hashing.
     */
    private List<Endpoint> endpoints;
    
    private String region;
    
    private long ttl;
    
    private int status;

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(final String authToken) {
        this.authToken = authToken;
    }

    public List<Endpoint>  getEndpoints() {
        return endpoints;
    }

    public void setEndpoints(final List<Endpoint>  endpoints) {
        this.endpoints = endpoints;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(final String region) {
        this.region = region;
    }

    public long getTtl() {
        return ttl;
    }

    public void setTtl(final long ttl) {
        this.ttl = ttl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(final int status) {
        this.status = status;
    }

    /**
     * Field hashes are added rather than mixed. Fields with swapped values can collide, for
     * example ttl 1 and status 2 against ttl 2 and status 1.
     */
    public int hashCode() {
        int value = 1;
        value += (getAuthToken() == null ? 0 : getAuthToken().hashCode());
        value += (getEndpoints() == null ? 0 : getEndpoints().hashCode());
        value += (getRegion()!= null ? getRegion().hashCode():0);
        // The cast keeps only the low 32 bits of ttl, so a ttl of 4294967296 (2^32) adds 0, the
        // same as a ttl of 0.
        value += (int)getTtl();
        value += getStatus();
        return value;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof GetEndpointsResponse) {
            // equals holds exactly when every compared field ties in compareTo, and instanceof
            // makes equals(null) false.
            return (compareTo((GetEndpointsResponse) obj) == 0);
        }
        return false;
    }

    /**
     * Compares field by field and returns at the first difference: authToken, endpoints, region,
     * then ttl, then status. A null argument gives -1, and at each object field a null value sorts
     * before a non-null one. For example, two responses that differ only in status, 200 against
     * 404, compare as -1.
     */
    public int compareTo(GetEndpointsResponse obj) {
        if (obj == null) {
            return -1;
        }
        if (obj == this) {
            return 0;
        }
        GetEndpointsResponse other = obj;
        int result;
        {
            String lhs = getAuthToken();
            String rhs = other.getAuthToken();
            if (lhs != rhs) {
                if (lhs == null) {
                    return -1;
                }
                if (rhs == null) {
                    return 1;
                }
                if (lhs instanceof Comparable) {
                    result = ((Comparable<String> ) lhs).compareTo(rhs);
                    if (result != 0) {
                        return result;
                    }
                } else {
                    if (!lhs.equals(rhs)) {
                        int lhsHash = lhs.hashCode();
                        int rhsHash = rhs.hashCode();
                        if (lhsHash < rhsHash) {
                            return -1;
                        } else {
                            if (lhsHash > rhsHash) {
                                return 1;
                            }
                        }
                    }
                }
            }
        }
        {
            List<Endpoint> lhs = getEndpoints();
            List<Endpoint> rhs = other.getEndpoints();
            if (lhs != rhs) {
                if (lhs == null) {
                    return -1;
                }
                if (rhs == null) {
                    return 1;
                }
                // A list type that does not implement Comparable, such as ArrayList, takes the
                // else branch. Unequal lists are then ordered by hashCode, and when the two hashes
                // tie, comparison moves on to region.
                if (lhs instanceof Comparable) {
                    result = ((Comparable<List<Endpoint>> ) lhs).compareTo(rhs);
                    if (result != 0) {
                        return result;
                    }
                } else {
                    if (!lhs.equals(rhs)) {
                        int lhsHash = lhs.hashCode();
                        int rhsHash = rhs.hashCode();
                        if (lhsHash < rhsHash) {
                            return -1;
                        } else {
                            if (lhsHash > rhsHash) {
                                return 1;
                            }
                        }
                    }
                }
            }
        }
        {
            String lhs = getRegion();
            String rhs = other.getRegion();
            if (lhs != rhs) {
                if (lhs == null) {
                    return -1;
                }
                if (rhs == null) {
                    return 1;
                }
                if (lhs instanceof Comparable) {
                    result = ((Comparable<String> ) lhs).compareTo(rhs);
                    if (result != 0) {
                        return result;
                    }
                } else {
                    if (!lhs.equals(rhs)) {
                        int lhsHash = lhs.hashCode();
                        int rhsHash = rhs.hashCode();
                        if (lhsHash < rhsHash) {
                            return -1;
                        } else {
                            if (lhsHash > rhsHash) {
                                return 1;
                            }
                        }
                    }
                }
            }
        }
        // ttl and status are compared with < and > rather than by subtraction, so large long or
        // int values cannot overflow the result.
        if (getTtl() < other.getTtl()) {
            return -1;
        } else {
            if (getTtl() > other.getTtl()) {
                return 1;
            }
        }
        if (getStatus() < other.getStatus()) {
            return -1;
        } else {
            if (getStatus() > other.getStatus()) {
                return 1;
            }
        }
        return 0;
    }
}
