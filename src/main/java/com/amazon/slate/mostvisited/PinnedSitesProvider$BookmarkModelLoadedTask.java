package com.amazon.slate.mostvisited;

import java.util.Iterator;

/**
 * The bookmark model's load callback: checks isLoaded again before finding or creating the pinned
 * folder and notifying the pinned-site observers.
 */
public final class PinnedSitesProvider$BookmarkModelLoadedTask implements Runnable {
    public final PinnedSitesProvider mProvider;

    public PinnedSitesProvider$BookmarkModelLoadedTask(PinnedSitesProvider provider) {
        mProvider = provider;
    }

    @Override
    public void run() {
        if (mProvider.mBookmarkModel.isLoaded()) {
            mProvider.setupFolder();
            Iterator it = mProvider.mObservers.iterator();
            while (it.hasNext()) {
                ((PinnedSitesProvider$OnPinnedChangedObserver) it.next()).onPinnedChanged();
            }
        }
    }
}
