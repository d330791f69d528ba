package com.amazon.slate.mostvisited;

import com.amazon.slate.browser.bookmark.FavoritesModel;

import java.util.ArrayList;
import java.util.List;

/**
 * FavoritesFilter is a Most Visited Sites post processor that removes favorites entries from
 * the Most Visited sites. This prevents duplication of content in the various home surface
 * views.
 */
public final class TabletMostVisitedProvider$FavoritesFilter
        implements MostVisitedProvider$MostVisitedSitesPostProcessor {
    public final FavoritesModel mFavoritesModel;

    public TabletMostVisitedProvider$FavoritesFilter() {
        mFavoritesModel = new FavoritesModel();
    }

    @Override
    public List<MostVisitedProvider.MostVisitedSite> process(
            List<MostVisitedProvider.MostVisitedSite> mostVisitedSites) {
        // Null or empty lists are returned as they are, without reading the favorites.
        if (mostVisitedSites == null || mostVisitedSites.isEmpty()) return mostVisitedSites;

        PinnedSitesProvider pinnedSitesProvider = mFavoritesModel.mPinnedSitesProvider;
        List<MostVisitedProvider.MostVisitedSite> favorites;
        // Until the pinned sites are ready, nothing is removed.
        if (pinnedSitesProvider.isReadyToUse()) {
            favorites = pinnedSitesProvider.getSitesAsMostVisited();
        } else {
            favorites = new ArrayList<>();
        }
        // Edits the input list in place and matches favorites by MostVisitedSite.equals.
        if (!favorites.isEmpty()) mostVisitedSites.removeAll(favorites);
        return mostVisitedSites;
    }
}
