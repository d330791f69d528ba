/*
 * Appends the default start page sites that are not blacklisted to a most visited list, skipping
 * any already present, and returns the same list, now mutated. Blacklisted host names are read
 * once from preferences and cached on the shared DefaultSitesProvider. Each remaining default
 * becomes a MostVisitedSite with source 1.
 */
package com.amazon.slate.mostvisited;

import com.amazon.slate.browser.startpage.home.defaultsites.DefaultSite;
import com.amazon.slate.browser.startpage.home.defaultsites.DefaultSitesProvider;
import com.amazon.slate.browser.startpage.home.defaultsites.DefaultSitesProvider$LazyHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MostVisitedProvider$DefaultSitesAppender
        implements MostVisitedProvider$MostVisitedSitesPostProcessor {

    @Override
    public List<MostVisitedProvider.MostVisitedSite> process(
            List<MostVisitedProvider.MostVisitedSite> sites) {
        // A null list passes through unchanged before the provider is touched.
        if (null == sites) {
            return sites;
        }

        final DefaultSitesProvider defaultSitesProvider = DefaultSitesProvider$LazyHolder.INSTANCE;
        Set<DefaultSite> defaultSites =
                new HashSet<DefaultSite>(defaultSitesProvider.mDefaultSites.size());

        Set<String> blacklistedHostNames = defaultSitesProvider.mBlacklistedDefaultSites;
        // Once loaded, the cached set is reused, so this preference read happens only while
        // mBlacklistedDefaultSites is null.
        if (blacklistedHostNames == null) {
            // Lazily load the blacklist from preferences.
            blacklistedHostNames = defaultSitesProvider.mPreferenceManager.readStringSet(
                    "blacklisted_default_sites");
            defaultSitesProvider.mBlacklistedDefaultSites = blacklistedHostNames;
        }
        for (DefaultSite siteItem : defaultSitesProvider.mDefaultSites) {
            if (!blacklistedHostNames.contains(siteItem.getHostName())) {
                defaultSites.add(siteItem);
            }
        }

        List<MostVisitedProvider.MostVisitedSite> combined =
                new ArrayList<MostVisitedProvider.MostVisitedSite>(defaultSites.size());
        for (DefaultSite entry : defaultSites) {
            combined.add(
                    new MostVisitedProvider.MostVisitedSite(
                            entry.mSiteInfoProvider.getSiteUrl(),
                            entry.mSiteInfoProvider.getSiteTitle(),
                            entry.getHostName(),
                            1));
        }

        for (MostVisitedProvider.MostVisitedSite entry : combined) {
            if (!sites.contains(entry)) {
                sites.add(entry);
            }
        }
        return sites;
    }
}
