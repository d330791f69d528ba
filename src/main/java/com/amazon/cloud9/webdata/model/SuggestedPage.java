/*
 * Wraps a single nullable Site as a suggested page. compareTo orders by that site and puts a null
 * site first. equals and hashCode follow the same single field, so two pages holding sites that
 * compare equal are equal.
 */
package com.amazon.cloud9.webdata.model;

import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

@Shape
@Wrapper
@XmlName("SuggestedPage")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.cloud9.webdata.model/")
public class SuggestedPage implements Comparable<SuggestedPage> {
    private Site site;
    
    public Site getSite() {
        return this.site;
    }
    
    public void setSite(Site site) {
        this.site = site;
    }
    
    @Override
    public int hashCode() {
        int hashCode = 1;
        // A page with no site hashes to 1; otherwise the result is 1 plus the site's hash.
        hashCode += (getSite() == null ? 0 : getSite().hashCode());
        
        return hashCode;
    }
    
    @Override
    public boolean equals(Object obj) {
        boolean equal = true;
        if (obj != this) {
            if (obj instanceof SuggestedPage) {
                // Equality goes through compareTo, so it depends on how Site is compared there.
                equal = this.compareTo((SuggestedPage) obj) == 0;
            } else {
                equal = false;
            }
        }
        
        return equal;
    }

    @Override
    public int compareTo(SuggestedPage that) {
        // A null argument orders this page first instead of throwing.
        if (that == null) {
            return -1;
        } else if (that == this) {
            return 0;
        }

        int cmp;
        Site otherSite = that.getSite();
        Site thisSite = this.getSite();
        // Skips the comparison when both sites are null or are the same object. If Site implements
        // Comparable, its order decides; otherwise sites that Site.equals finds unequal are
        // ordered by their hash codes.
        if (thisSite != otherSite) {
            if (thisSite == null) {
                return -1;
            } else if (otherSite == null) {
                return 1;
            } else if (thisSite instanceof Comparable) {
                if ((cmp = ((Comparable<Site>) thisSite).compareTo(otherSite)) != 0) {
                    return cmp;
                }
            } else if (!thisSite.equals(otherSite)) {
                int thisHash = thisSite.hashCode();
                int otherHash = otherSite.hashCode();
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
