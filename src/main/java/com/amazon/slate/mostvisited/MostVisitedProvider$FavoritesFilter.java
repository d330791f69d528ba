/*
 * Drops every entry in a most visited list that matches a pinned site, and returns the same list,
 * now mutated.
 */
package com.amazon.slate.mostvisited;

import com.amazon.slate.browser.bookmark.FavoritesModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Matches MostVisited items with pinned sites and removes those items.
 *
 */
public class MostVisitedProvider$FavoritesFilter
        implements MostVisitedProvider$MostVisitedSitesPostProcessor {
    public final FavoritesModel mFavoritesModel;

    public MostVisitedProvider$FavoritesFilter() {
        super();
        mFavoritesModel = new FavoritesModel();
    }

    @Override
    public List<MostVisitedProvider.MostVisitedSite> process(
            List<MostVisitedProvider.MostVisitedSite> mostVisitedSites) {
        if (mostVisitedSites == null || mostVisitedSites.isEmpty()) {
            return mostVisitedSites;
        }
        List<?> pinnedSites;
        // Until the pinned sites provider is ready, nothing is removed.
        if (PinnedSitesProvider.getInitializedProvider().isReadyToUse()) {
            pinnedSites = PinnedSitesProvider.getInitializedProvider().getSitesAsMostVisited();
        } else {
            pinnedSites = new ArrayList<>();
        }
        if (!pinnedSites.isEmpty()){
            mostVisitedSites.removeAll(pinnedSites);
        }
        return mostVisitedSites;
    }
}
