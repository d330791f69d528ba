/*
 * Attribute carrying a list of SiteLink values; the setter stores the given list reference and the
 * getter returns that same reference.
 */
package com.amazon.cloud9.pageprofile;

import java.util.List;

/**
 * Attribute holding a list of SiteLinks.
 */
public class SiteLinksAttribute extends Attribute {
    private List<SiteLink> sitelinks;

    public void setSiteLinks(List<SiteLink> sitelinks) {
        this.sitelinks = sitelinks;
    }

    public List<SiteLink> getSiteLinks() {
        return sitelinks;
    }
}
