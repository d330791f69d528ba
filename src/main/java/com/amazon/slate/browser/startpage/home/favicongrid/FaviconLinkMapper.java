package com.amazon.slate.browser.startpage.home.favicongrid;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.browser.startpage.home.defaultsites.DefaultSite;
import com.amazon.slate.browser.startpage.home.defaultsites.DefaultSitesProvider;
import com.amazon.slate.mostvisited.MostVisitedProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** This class holds mappers to map generic site objects to {@link FaviconLink}. */
public abstract class FaviconLinkMapper {
  /** Maps a list of most visited sites to {@link FaviconLink}s */
  public static List map(List mostVisitedSites) {
    // Null input gives the shared immutable empty list, not a new list.
    if (mostVisitedSites == null) return Collections.EMPTY_LIST;

    List faviconLinks = new ArrayList(mostVisitedSites.size());
    // Output keeps input order, with one link per site.
    for (MostVisitedProvider.MostVisitedSite mostVisitedSite
            : (List<MostVisitedProvider.MostVisitedSite>) mostVisitedSites) {
      FaviconLink$Builder faviconLinkBuilder =
              new FaviconLink$Builder(
                      mostVisitedSite.mUrl, mostVisitedSite.mTitle);
      faviconLinkBuilder.mIsLongPressable = true;

      // Sites coming from the default site list get their bundled favicon as fallback.
      if (mostVisitedSite.mSource == 1) {
        // The domain must equal a current default site's host exactly. Links from other sources
        // keep a default favicon of 0.
        DefaultSite defaultSite =
                DefaultSitesProvider.getInstance().getSiteForHostName(mostVisitedSite.mDomain);
        DCheck.isNotNull(defaultSite);
        faviconLinkBuilder.mDefaultFavicon = defaultSite.mDefaultFaviconRes;
      }

      faviconLinks.add(new FaviconLink(faviconLinkBuilder));
    }
    return faviconLinks;
  }
}
