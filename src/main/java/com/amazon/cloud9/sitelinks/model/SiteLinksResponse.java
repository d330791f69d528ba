/*
 * Wraps a list of Site values as a response shape with value semantics. Equality is compareTo
 * returning 0, and the hash is 1 plus the list's own hash. compareTo puts a null list before a
 * non-null one and uses the Comparable branch only when the list type implements Comparable;
 * otherwise equal lists compare as 0 and unequal lists are ordered by hash code.
 */
package com.amazon.cloud9.sitelinks.model;

import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

import java.util.List;

/**
 * SiteLinksResponse shape
 */
@Shape
@Wrapper
@XmlName("SiteLinksResponse")
@XmlNamespace(value = "http://internal.amazon.com/coral/com.amazon.cloud9.sitelinks.model/")
public class SiteLinksResponse implements Comparable<SiteLinksResponse> {

    /**
     * The setter stores the reference it is given and the getter returns it, so callers share the
     * same list object.
     */
    private List<Site> sites;

    /**
     * Returns the sites member.
     *
     * @return the sites
     */
    public List<Site> getSites() {
        return sites;
    }

    /**
     * Sets the sites member.
     *
     * @param sites
     *            the sites to set
     */
    public void setSites(List<Site> sites) {
        this.sites = sites;
    }

    @Override
    public int hashCode() {
        final int prime = 1;
        int result = prime;
        // A null list adds 0, so a response with no sites hashes to 1.
        result += getSites() == null ? 0 : getSites().hashCode();
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof SiteLinksResponse) {
            return (this.compareTo((SiteLinksResponse) o) == 0);
        }
        return false;
    }

    @SuppressWarnings({
            "unchecked",
            "rawtypes"
    })
    @Override
    public int compareTo(SiteLinksResponse o) {
        if (o == null) {
            // A null argument sorts after this object.
            return -1;
        } else if (o == this) {
            return 0;
        }
        final SiteLinksResponse other = o;

        Object v;
        Object otherV;

        int cmp;

        v = this.getSites();
        otherV = other.getSites();
        if (v != otherV) {
            // A null list sorts before any non-null list, including an empty one.
            if (v == null) {
                return -1;
            } else if (otherV == null) {
                return 1;
            }
            if (v instanceof Comparable) {
                cmp = ((Comparable) v).compareTo(otherV);
                if (cmp != 0) {
                    return cmp;
                }
            } else if (!(v.equals(otherV))) {
                // For unequal lists the hash codes decide; hash codes 10 and 20 make this response
                // compare as -1.
                int hashCode = v.hashCode();
                int otherHashCode = otherV.hashCode();
                if (hashCode < otherHashCode) {
                    return -1;
                } else if (hashCode > otherHashCode) {
                    return 1;
                }
            }
        }

        return 0;
    }

}
