/*
 * Turns the SiteLinks from a page profile into ValidSiteLinks with sanitized target URLs. Links
 * whose URL cannot be sanitized are skipped. At most 20 links are kept, and the method returns
 * null when the input is null or fewer than two links pass.
 */
package com.amazon.cloud9.webdata;

import com.amazon.cloud9.Urls;
import com.amazon.cloud9.pageprofile.SiteLink;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class SiteLinksValidator {
    private static final int MAX_LINKS = 20;
    private static final int MIN_LINKS = 2;

    private static final Logger log = LoggerFactory.getLogger(SiteLinksValidator.class);

    @CheckForNull
    public List<ValidSiteLink> validate(final List<SiteLink> untrustedLinks) {
        if(untrustedLinks == null) {
            return null;
        }

        ArrayList<ValidSiteLink> validLinks =
                new ArrayList<ValidSiteLink>(untrustedLinks.size());
        for(final SiteLink sl : untrustedLinks) {
            try {
                // An invalid link is skipped rather than failing the whole list. The full link
                // text is logged only at debug level.
                validLinks.add(validate(sl));
            } catch(IllegalArgumentException ex) {
                if(log.isDebugEnabled()) {
                    log.debug("Skipped invalid sitelink: " + sl.toString());
                } else {
                    log.warn("Skipped invalid sitelink.");
                }
            }

            // Checked after each link, so once 20 links have passed the rest are never examined.
            // For example, 30 valid inputs keep the first 20, and the log reports 30.
            if(validLinks.size() >= MAX_LINKS) {
                log.warn("Ignoring extra sitelinks, found " +
                         untrustedLinks.size());
                break;
            }
        }

        // For example, one valid link out of five, or an empty input list, gives null rather than
        // a short list.
        if(validLinks.size() < MIN_LINKS) {
            validLinks = null;
        }

        return validLinks;
    }

    private ValidSiteLink validate(final SiteLink untrustedSiteLink)
            throws IllegalArgumentException {
        // A null result from getSanitizedUrl marks the target as unusable. The title and
        // description are passed through unchanged.
        final String sanitizedUrl =
                Urls.getSanitizedUrl(untrustedSiteLink.getTargetUrl());

        if(sanitizedUrl == null) {
            throw new IllegalArgumentException("Unable to sanitize the provided url");
        }

        return new ValidSiteLink(
                untrustedSiteLink.getTitle(),
                untrustedSiteLink.getDescription(),
                sanitizedUrl);
    }
}
