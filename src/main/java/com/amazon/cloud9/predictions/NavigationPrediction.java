/*
 * Model of one predicted navigation: an expected URL and its probability, which the annotations
 * require and bound to between 0.0 and 1.0. Ordering is by probability, then by URL. equals is
 * defined through compareTo, and hashCode combines the truncated probability with the URL hash, so
 * objects that compare equal also hash equal.
 */
package com.amazon.cloud9.predictions;

import com.amazon.coral.annotation.MaxValue;
import com.amazon.coral.annotation.MinValue;
import com.amazon.coral.annotation.Required;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

@Shape
@Wrapper
@XmlName("NavigationPrediction")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.cloud9.predictions/")
public class NavigationPrediction implements Comparable<NavigationPrediction> {
    /**
     * Start at 0.0 and null until set; the setters check no bounds.
     */
    private double probability;
    private String expectedUrl;

    
    public NavigationPrediction() {
    }
    
    /**
     * [REQUIRED]
     */
    @MaxValue("1.0")
    @MinValue("0.0")
    @Required
    public double getProbability() {
        return probability;
    }
    
    /**
     * [REQUIRED]
     */
    public void setProbability(final double probability) {
        this.probability = probability;
    }
    
    /**
     * [REQUIRED]
     */
    @Required
    public String getExpectedUrl() {
        return expectedUrl;
    }
    
    /**
     * [REQUIRED]
     */
    public void setExpectedUrl(final String expectedUrl) {
        this.expectedUrl = expectedUrl;
    }
    
    @Override
    public int hashCode() {
        // The int cast truncates, so any probability below 1.0 adds 0 and exactly 1.0 adds 1; e.g.
        // 0.7 gives 1 plus the URL hash. Equal objects share probability and URL, so their hashes
        // match.
        return (((int) getProbability()) + 1)
                + (getExpectedUrl() == null ? 0 : getExpectedUrl().hashCode());
    }
    
    @Override
    public boolean equals(final Object that) {
        boolean equals = true;
        
        // The same reference is equal; null or any other type is not, because instanceof fails.
        if (that != this) {
            if (that instanceof NavigationPrediction) {
                equals = compareTo((NavigationPrediction) that) == 0;
            } else {
                equals = false;
            }
        }
        
        return equals;
    }
    
    @Override
    public int compareTo(final NavigationPrediction that) {
        // A null argument gives -1.
        int compare = -1;
        
        if (that != null) {
            compare = 0;
            
            if (this != that) {
                // With NaN these comparisons are both false, so the URLs decide the order.
                if (getProbability() < that.getProbability()) {
                    compare = -1;
                } else if (getProbability() > that.getProbability()) {
                    compare = 1;
                } else {
                    compare = 0;
                    final String this1 = getExpectedUrl();
                    final String that1 = that.getExpectedUrl();
                    // Same reference, including both null, leaves compare at 0.
                    if (this1 != that1) {
                        // A null URL sorts before any non-null one.
                        if (this1 == null) {
                            compare = -1;
                        } else if (that1 == null) {
                            compare = 1;
                        } else if (this1 instanceof Comparable<?>) {
                            // URLs compare in String natural order, e.g. "a.com" before "b.com".
                            compare = ((Comparable<String>) this1)
                                    .compareTo(that1);
                        } else {
                            if (!this1.equals(that1)) {
                                final int thisHash = this1.hashCode();
                                final int thatHash = that1.hashCode();
                                if (thisHash < thatHash) {
                                    compare = -1;
                                } else if (thisHash > thatHash) {
                                    compare = 1;
                                } else {
                                    compare = 0;
                                }
                            }
                        }
                    }
                }
            }
        }
        
        return compare;
    }
}
