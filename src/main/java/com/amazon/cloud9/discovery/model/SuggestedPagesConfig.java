/*
 * Holds the five settings of a suggested-pages configuration in mutable fields with getters and
 * setters, and gives the type a total order so instances can be compared, sorted and used as hash
 * keys. Equality is defined entirely through compareTo, which orders by refresh interval, minimum
 * page count, host, port and maximum page count, in that sequence. hashCode adds up the same five
 * fields, so two objects that compare equal always hash alike. The paired serializer and
 * deserializer carry these fields to and from JSON by name.
 */
package com.amazon.cloud9.discovery.model;

import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

/**
 * Configuration settings for suggested pages.
 */
@Shape
@Wrapper
@XmlName("SuggestedPagesConfig")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.cloud9.discovery.model/")
public class SuggestedPagesConfig implements Comparable<SuggestedPagesConfig>{
    /**
     * Every field starts at its Java default (0 or null) until set, and the deserializer leaves it
     * there when the JSON omits the key.
     */
    private long refreshInterval;
    
    public long getRefreshInterval() {
        return refreshInterval;
    }
    
    public void setRefreshInterval(long refreshInterval) {
        this.refreshInterval = refreshInterval;
    }
    
    private int minSuggestedPages;
    
    public int getMinSuggestedPages() {
        return minSuggestedPages;
    }
    
    public void setMinSuggestedPages(int minSuggestedPages) {
        this.minSuggestedPages = minSuggestedPages;
    }
    
    private String host;
    
    public String getHost() {
        return host;
    }
    
    public void setHost(String host) {
        this.host = host;
    }
    
    private int port;
    
    public int getPort() {
        return port;
    }
    
    public void setPort(int port) {
        this.port = port;
    }
    
    private int maxSuggestedPages;
    
    public int getMaxSuggestedPages() {
        return maxSuggestedPages;
    }
    
    public void setMaxSuggestedPages(int maxSuggestedPages) {
        this.maxSuggestedPages = maxSuggestedPages;
    }
    
    @Override
    public int hashCode() {
        // Sums the fields, so the order in which they are added does not matter, and int addition
        // simply wraps on overflow.
        int hash = 1;
        // The cast keeps only the low 32 bits: an interval of 4294967297 (2^32 + 1) contributes 1,
        // the same as an interval of 1.
        hash += (int) getRefreshInterval();
        hash += getMinSuggestedPages();
        hash += ((getHost() == null) ? 0 : getHost().hashCode());
        hash += getPort();
        hash += getMaxSuggestedPages();
        return hash;
    }
    
    @Override
    public boolean equals(Object o) {
        // equals means exactly "compareTo returns 0", so a field left out of compareTo is also
        // ignored by equals.
        return o == this || ((o instanceof SuggestedPagesConfig) && (compareTo((SuggestedPagesConfig)o) == 0));
    }
    
    @Override
    public int compareTo(SuggestedPagesConfig o) {
        // A null argument returns -1 instead of throwing, which places any instance before null.
        if (o == null) {
            return -1;
        }
        if (o == this) {
            return 0;
        }
        SuggestedPagesConfig t = o;
        int r = 0;
        if (getRefreshInterval() < t.getRefreshInterval()) {
            return -1;
        }
        else if (getRefreshInterval() > t.getRefreshInterval()) {
            return 1;
        }
        
        if (getMinSuggestedPages() < t.getMinSuggestedPages()) {
            return -1;
        }
        else if (getMinSuggestedPages() > t.getMinSuggestedPages()) {
            return 1;
        }
        
        // Host is the only reference field. Identical references, including both null, fall
        // through to port, and a null host sorts first. A non-null String is always Comparable, so
        // the String's own ordering decides, and the hash-code branch is not reached.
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
        
        if (getPort() < t.getPort()) {
            return -1;
        }
        else if (getPort() > t.getPort()) {
            return 1;
        }
        
        if (getMaxSuggestedPages() < t.getMaxSuggestedPages()) {
            return -1;
        }
        else if (getMaxSuggestedPages() > t.getMaxSuggestedPages()) {
            return 1;
        }
        
        return 0;
    }

}
