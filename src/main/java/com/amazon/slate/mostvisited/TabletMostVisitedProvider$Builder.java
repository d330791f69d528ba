/*
 * Collects the post-processors that TabletMostVisitedProvider takes by reference in its
 * constructor and applies in list order to each batch of suggestions.
 */
package com.amazon.slate.mostvisited;

import java.util.ArrayList;

/**
 * Builder for {@link TabletMostVisitedProvider}.
 */
public final class TabletMostVisitedProvider$Builder {
    public final ArrayList<MostVisitedProvider$MostVisitedSitesPostProcessor> mPostProcessors =
            new ArrayList<>();

    public TabletMostVisitedProvider$Builder() {}
}
