package com.amazon.slate.mostvisited;

import com.amazon.slate.browser.startpage.home.defaultsites.DefaultSite;
import com.amazon.slate.browser.startpage.home.defaultsites.DefaultSite$SiteInfoProvider;
import com.amazon.slate.browser.startpage.home.defaultsites.DefaultSitesProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * DefaultSitesAppender is a {@link MostVisitedProvider$MostVisitedSitesPostProcessor} that
 * appends default sites for the corresponding locale to lists of most visited sites. Sites
 * already present in the most visited sites list are not added to the list.
 */
public final class TabletMostVisitedProvider$DefaultSitesAppender
        implements MostVisitedProvider$MostVisitedSitesPostProcessor {
    /**
     * Appends default sites for appropriate locale to {@code mostVisitedSites}, excluding:
     *  - sites already listed in {@code mostVisitedSites} and
     *  - default sites whose hostname is blacklisted.
     *
     * @inheritDoc
     */
    @Override
    public List<MostVisitedProvider.MostVisitedSite> process(
            List<MostVisitedProvider.MostVisitedSite> mostVisitedSites) {
        // A null list passes through unchanged. An empty list still receives the default sites.
        if (mostVisitedSites == null) return mostVisitedSites;
        final DefaultSitesProvider provider = DefaultSitesProvider.getInstance();
        // The blacklisted host names are read from the store on first use.
        Set<String> blacklistedHosts = provider.mBlacklistedDefaultSites;
        // A missing key yields an empty set, which is cached as well, so no default site is
        // filtered out.
        if (blacklistedHosts == null) {
            blacklistedHosts = provider.mKeyValueStoreManager.readStringSet(
                    "blacklisted_default_sites", Collections.EMPTY_SET);
            provider.mBlacklistedDefaultSites = blacklistedHosts;
        }
        // A HashSet does not keep the localized order, so the default sites are appended in no
        // fixed order.
        final Set<DefaultSite> defaultSites = new HashSet<>(4);
        final LinkedHashSet<DefaultSite> localizedSites = provider.getLocalizedDefaultSites();
        for (DefaultSite site : localizedSites) {
            if (!blacklistedHosts.contains(site.mSiteInfoProvider.getSiteHostName())) {
                defaultSites.add(site);
            }
        }
        // Adding default sites to the end of the list currently shown to the user.
        for (MostVisitedProvider.MostVisitedSite siteToAdd :
                createMostVisitedSitesFromDefaultSites(defaultSites)) {
            // Duplicates are judged by MostVisitedSite.equals. The input list is changed in place,
            // and no cap is applied here, so the result can hold more than 8 sites.
            if (!mostVisitedSites.contains(siteToAdd)) {
                mostVisitedSites.add(siteToAdd);
            }
        }
        return mostVisitedSites;
    }

    /**
     * Creates a list of MostVisitedSites to represent a given set of DefaultSites.
     */
    private static List<MostVisitedProvider.MostVisitedSite> createMostVisitedSitesFromDefaultSites(
            Set<DefaultSite> defaultSites) {
        final List<MostVisitedProvider.MostVisitedSite> mostVisitedSites =
                new ArrayList<>(defaultSites.size());
        for (DefaultSite defaultSite : defaultSites) {
            DefaultSite$SiteInfoProvider siteInfoProvider = defaultSite.mSiteInfoProvider;
            // Type 1 marks an entry that comes from the default sites.
            mostVisitedSites.add(new MostVisitedProvider.MostVisitedSite(
                    siteInfoProvider.getSiteUrl(),
                    siteInfoProvider.getSiteTitle(),
                    siteInfoProvider.getSiteHostName(), 1));
        }
        return mostVisitedSites;
    }
}
