/*
 * Holds the five settings of a trending-pages configuration in mutable fields with getters and
 * setters, and gives the type a total order. compareTo ranks by refresh interval, minimum count,
 * maximum count, port and finally host. equals is defined as compareTo returning 0. hashCode sums
 * the same five fields, so instances that compare equal always produce the same hash. The matching
 * serializer and deserializer map each field to a JSON key of the same name.
 */
package com.amazon.cloud9.discovery.model;

import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

/**
 * Configuration settings for trending pages.
 */
@Shape
@Wrapper
@XmlName("TrendingPagesConfig")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.cloud9.discovery.model/")
public class TrendingPagesConfig implements Comparable<TrendingPagesConfig>{
    /**
     * Unset fields stay at 0 or null, which is also what the deserializer leaves when a key is
     * missing from the JSON.
     */
    private long refreshInterval;
    
    public long getRefreshInterval() {
        return refreshInterval;
    }
    
    public void setRefreshInterval(long refreshInterval) {
        this.refreshInterval = refreshInterval;
    }
    
    private int minTrendingPages;
    
    public int getMinTrendingPages() {
        return minTrendingPages;
    }
    
    public void setMinTrendingPages(int minTrendingPages) {
        this.minTrendingPages = minTrendingPages;
    }
    
    private int maxTrendingPages;
    
    public int getMaxTrendingPages() {
        return maxTrendingPages;
    }
    
    public void setMaxTrendingPages(int maxTrendingPages) {
        this.maxTrendingPages = maxTrendingPages;
    }
    
    private int port;
    
    public int getPort() {
        return port;
    }
    
    public void setPort(int port) {
        this.port = port;
    }
    
    private String host;
    
    public String getHost() {
        return host;
    }
    
    public void setHost(String host) {
        this.host = host;
    }

    
    @Override
    public int hashCode() {
        int hash = 1;
        // Only the low 32 bits of the interval count: 4294967298 (2^32 + 2) adds 2, exactly like
        // an interval of 2. Overflowing sums wrap silently.
        hash += (int) getRefreshInterval();
        hash += getMinTrendingPages();
        hash += getMaxTrendingPages();
        hash += getPort();
        hash += ((getHost() == null) ? 0 : getHost().hashCode());
        return hash;
    }
    
    @Override
    public boolean equals(Object o) {
        // Because equality goes through compareTo, every field that compareTo checks also takes
        // part in equals.
        return o == this || ((o instanceof TrendingPagesConfig) && (compareTo((TrendingPagesConfig)o) == 0));
    }
    
    @Override
    public int compareTo(TrendingPagesConfig o) {
        // Returning -1 for null orders every instance ahead of null instead of raising an
        // exception.
        if (o == null) {
            return -1;
        }
        if (o == this) {
            return 0;
        }
        TrendingPagesConfig t = o;
        int r = 0;
        // Numeric fields are compared with < and > rather than subtraction, so values near the int
        // or long limits cannot overflow into the wrong sign.
        if (getRefreshInterval() < t.getRefreshInterval()) {
            return -1;
        } 
        else if (getRefreshInterval() > t.getRefreshInterval()) {
            return 1;
        }
        if (getMinTrendingPages() < t.getMinTrendingPages()) {
            return -1;
        } 
        else if (getMinTrendingPages() > t.getMinTrendingPages()) {
            return 1;
        }
        if (getMaxTrendingPages() < t.getMaxTrendingPages()) {
           return -1;
        } 
        else if (getMaxTrendingPages() > t.getMaxTrendingPages()) {
           return 1;
        }
        if (getPort() < t.getPort()) {
           return -1;
        } 
        else if (getPort() > t.getPort()) {
           return 1;
        }

        // Host is checked last. The same reference, or both null, counts as equal; a null host
        // sorts before any string; otherwise String ordering decides, since a non-null String is
        // always Comparable.
        Object v1 = getHost();
        Object v2 = t.getHost();
        if (v1 != v2) {
            if (v1 == null) {
                return -1;
            }
            else if (v2 == null) {
               return 1;
            }
            else if (v1 instanceof Comparable) {
                Comparable<Object> c1 = (Comparable<Object>)v1;
                r = c1.compareTo(v2);
                if (r != 0) return r;
            }
            else if (!v1.equals(v2)) {
               int hc1 = v1.hashCode();
               int hc2 = v2.hashCode();
               if (hc1 < hc2) {
                   return -1;
               } 
               else if (hc1 > hc2) {
                   return 1;
               }
            }
        }
        return 0;
    }

}
