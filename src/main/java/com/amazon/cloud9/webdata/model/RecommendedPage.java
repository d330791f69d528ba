/*
 * Holds one recommended page as three nullable fields, type, rank and domain, which the JSON
 * serializer and deserializer in this package read and write through the getters and setters.
 * compareTo gives an order by type, then rank, then domain, and a null field sorts before a
 * non-null one. equals is defined as compareTo returning 0, and hashCode sums the same three
 * fields, so pages that compare equal also hash alike. The annotations on the class give its XML
 * element name and namespace.
 */
package com.amazon.cloud9.webdata.model;

import com.amazon.coral.annotation.EnumValues;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

@Shape
@Wrapper
@XmlName("RecommendedPage")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.cloud9.webdata.model/")
public class RecommendedPage implements Comparable<RecommendedPage> {
    /**
     * One of the strings in RecommendedPageType, though nothing in this class checks the value.
     */
    private String type;
    
    private Double rank;
    
    private String domain;
    
    /**
     * The annotation lists the same two strings as RecommendedPageType, but setType accepts any
     * string, null included.
     */
    @EnumValues({ "RECOMMENDATION", "SUGGESTION" })
    public String getType() {
        return this.type;
    }
    
    public void setType(String type) {
        this.type = type;
    }
    
    public Double getRank() {
        return this.rank;
    }
    
    public void setRank(Double rank) {
        this.rank = rank;
    }
    
    public String getDomain() {
        return this.domain;
    }
    
    public void setDomain(String domain) {
        this.domain = domain;
    }
    
    @Override
    public int hashCode() {
        // Starts at 1 and adds each field's hash, using 0 for a null field, so a page with all
        // fields null hashes to 1. String and Double compareTo return 0 only for equal values, so
        // pages that compareTo calls equal get the same sum.
        int hashCode = 1;
        hashCode += (getType() == null ? 0 : getType().hashCode());
        hashCode += (getRank() == null ? 0 : getRank().hashCode());
        hashCode += (getDomain() == null ? 0 : getDomain().hashCode());
        
        return hashCode;
    }
    
    @Override
    public boolean equals(Object obj) {
        boolean equal = true;
        if (obj != this) {
            if (obj instanceof RecommendedPage) {
                // Equality goes through compareTo, so it follows the same field-by-field rules,
                // null fields included.
                equal = this.compareTo((RecommendedPage) obj) == 0;
            } else {
                equal = false;
            }
        }
        
        return equal;
    }
    
    @Override
    public int compareTo(RecommendedPage that) {
        // A null argument orders this page first instead of throwing.
        if (that == null) {
            return -1;
        } else if (that == this) {
            return 0;
        }

        int cmp;
        String otherType = that.getType();
        String thisType = this.getType();
        // The reference test skips the comparison when both types are null or are the same
        // instance; otherwise a null type sorts first. Example: "RECOMMENDATION" against
        // "SUGGESTION" compares 'R' with 'S' and returns a negative value, and equal types fall
        // through to rank.
        if (thisType != otherType) {
            if (thisType == null) {
                return -1;
            } else if (otherType == null) {
                return 1;
            } else if (thisType instanceof Comparable) {
                if ((cmp = ((Comparable<String>) thisType).compareTo(otherType)) != 0) {
                    return cmp;
                }
            } else if (!thisType.equals(otherType)) {
                int thisHash = thisType.hashCode();
                int otherHash = otherType.hashCode();
                if (thisHash < otherHash) {
                    return -1;
                } else if (thisHash > otherHash) {
                    return 1;
                }
            }
        }
        
        Double otherRank = that.getRank();
        Double thisRank = this.getRank();
        // Rank is reached only when the types match. != compares Double references, so two equal
        // boxed values still reach Double.compareTo, which returns 0 and passes on to domain; 0.5
        // against 0.9 returns -1.
        if (thisRank != otherRank) {
            if (thisRank == null) {
                return -1;
            } else if (otherRank == null) {
                return 1;
            } else if (thisRank instanceof Comparable) {
                if ((cmp = ((Comparable<Double>) thisRank).compareTo(otherRank)) != 0) {
                    return cmp;
                }
            } else if (!thisRank.equals(otherRank)) {
                int thisHash = thisRank.hashCode();
                int otherHash = otherRank.hashCode();
                if (thisHash < otherHash) {
                    return -1;
                } else if (thisHash > otherHash) {
                    return 1;
                }
            }
        }
        
        String otherDomain = that.getDomain();
        String thisDomain = this.getDomain();
        // Domain is the last tie-breaker; if it also matches, the pages are equal and 0 is
        // returned.
        if (thisDomain != otherDomain) {
            if (thisDomain == null) {
                return -1;
            } else if (otherDomain == null) {
                return 1;
            } else if (thisDomain instanceof Comparable) {
                if ((cmp = ((Comparable<String>) thisDomain).compareTo(otherDomain)) != 0) {
                    return cmp;
                }
            } else if (!thisDomain.equals(otherDomain)) {
                int thisHash = thisDomain.hashCode();
                int otherHash = otherDomain.hashCode();
                if (thisHash < otherHash) {
                    return -1;
                } else if (thisHash > otherHash) {
                    return 1;
                }
            }
        }
        
        return 0;
    }
}
