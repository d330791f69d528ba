package com.amazon.cloud9.pageprofile;

import org.codehaus.jackson.map.annotate.JsonDeserialize;

/**
 * Jackson builds SiteLink objects whenever this interface type is requested, since it cannot
 * instantiate an interface.
 */
@JsonDeserialize(as=SiteLink.class)
/**
 * An object representing a site link.
 */
public interface SiteLinkType extends Comparable<SiteLinkType> {
    /**
     * Return the site link title that should be displayed.
     */
    String getTitle();

    /**
     * Returns the target url for the site link.
     */
    String getTargetUrl();

    /**
     * Returns the site link locale
     */
    String getLocale();

    /**
     * Returns the site link description
     */
    String getDescription();
}
