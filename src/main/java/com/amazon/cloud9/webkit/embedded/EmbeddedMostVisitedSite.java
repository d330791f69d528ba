package com.amazon.cloud9.webkit.embedded;

import com.amazon.cloud9.webkit.AmazonMostVisitedSite;

import java.util.Objects;

/**
 * Class that represents a site that has been previously visited by the user. Does not keep metadata
 * and favicons about the site.
 *
 * <p>Instances are immutable.
 */
public class EmbeddedMostVisitedSite extends AmazonMostVisitedSite {
    private final String title;
    private final String url;

    /**
     * Constructor.
     *
     */
    public EmbeddedMostVisitedSite(String title, String url) {
        this.title = title;
        this.url = url;
    }

    /**
     * Get the title of this site.
     */
    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Get the URL of this site.
     */
    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return getClass().getName() + " [ title = " + title + ", url = " + url + "]";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof EmbeddedMostVisitedSite)) {
            return false;
        }

        EmbeddedMostVisitedSite other = (EmbeddedMostVisitedSite) obj;
        return Objects.equals(other.url, this.url) && Objects.equals(other.title, this.title);
    }

    @Override
    public int hashCode() {
        // Derived from toString, which includes title and url, so objects that are equal hash
        // equally. A null field renders as "null" rather than throwing.
        return toString().hashCode();
    }

}
