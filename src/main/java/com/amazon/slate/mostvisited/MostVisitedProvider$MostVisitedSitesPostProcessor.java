/*
 * Transforms a site list; MostVisitedProvider feeds each processor's result into the next.
 */
package com.amazon.slate.mostvisited;

import java.util.List;

public interface MostVisitedProvider$MostVisitedSitesPostProcessor {
    List<MostVisitedProvider.MostVisitedSite> process(
            List<MostVisitedProvider.MostVisitedSite> mostVisitedSites);
}
