/*
 * Carries a url and a browser app version as a request shape with value semantics. compareTo
 * orders by url first and browser app version second, with a null field sorting before a non-null
 * one. equals is defined as compareTo returning 0, and hashCode sums the two fields' hashes so
 * objects equal by that rule hash alike.
 */
package com.amazon.cloud9.sitelinks.model;

import com.amazon.coral.annotation.Required;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

/**
 * SiteLinksRequest shape
 */
@Shape
@Wrapper
@XmlName("SiteLinksRequest")
@XmlNamespace(value = "http://internal.amazon.com/coral/com.amazon.cloud9.sitelinks.model/")
public class SiteLinksRequest implements Comparable<SiteLinksRequest> {

    private String url;
    private String browserAppVersion;

    /**
     * Returns the url member.
     *
     * @return the url
     */
    @Required
    public String getUrl() {
        return url;
    }

    /**
     * Sets the url member.
     *
     * @param url
     *            the url to set
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the browserAppVersion member.
     *
     * @return the browserAppVersion
     */
    public String getBrowserAppVersion() {
        return browserAppVersion;
    }

    /**
     * Sets the browserAppVersion member.
     *
     * @param browserAppVersion
     *            the browserAppVersion to set
     */
    public void setBrowserAppVersion(String browserAppVersion) {
        this.browserAppVersion = browserAppVersion;
    }

    @Override
    public int hashCode() {
        final int prime = 1;
        // Starts at 1 and adds each field's hash, counting null as 0; a request with both fields
        // null hashes to 1.
        int result = prime;
        result += getUrl() == null ? 0 : getUrl().hashCode();
        result += getBrowserAppVersion() == null ? 0 : getBrowserAppVersion().hashCode();
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof SiteLinksRequest) {
            // Two requests with the same url and version are equal, even as separate instances.
            return (this.compareTo((SiteLinksRequest) o) == 0);
        }
        return false;
    }

    @SuppressWarnings({
            "unchecked",
            "rawtypes"
    })
    @Override
    public int compareTo(SiteLinksRequest o) {
        if (o == null) {
            // A null argument sorts after this object, returning -1 rather than throwing.
            return -1;
        } else if (o == this) {
            return 0;
        }
        final SiteLinksRequest other = o;

        Object v;
        Object otherV;

        int cmp;

        v = this.getUrl();
        otherV = other.getUrl();
        // The reference check skips the same instance or two nulls, falling through to the next
        // field.
        if (v != otherV) {
            // Null sorts first: a null url against "a" returns -1, and "a" against a null url
            // returns 1.
            if (v == null) {
                return -1;
            } else if (otherV == null) {
                return 1;
            }
            // Strings are Comparable, so urls compare lexicographically; "a" against "b" returns a
            // negative value and ends the comparison here. The hash-code branch below applies only
            // to values that aren't Comparable.
            if (v instanceof Comparable) {
                cmp = ((Comparable) v).compareTo(otherV);
                if (cmp != 0) {
                    return cmp;
                }
            } else if (!(v.equals(otherV))) {
                int hashCode = v.hashCode();
                int otherHashCode = otherV.hashCode();
                if (hashCode < otherHashCode) {
                    return -1;
                } else if (hashCode > otherHashCode) {
                    return 1;
                }
            }
        }

        // Reached only when the urls match; the version then decides with the same null and
        // ordering rules.
        v = this.getBrowserAppVersion();
        otherV = other.getBrowserAppVersion();
        if (v != otherV) {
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
                int hashCode = v.hashCode();
                int otherHashCode = otherV.hashCode();
                if (hashCode < otherHashCode) {
                    return -1;
                } else if (hashCode > otherHashCode) {
                    return 1;
                }
            }
        }

        // Both fields match, so the requests compare equal.
        return 0;
    }

}
