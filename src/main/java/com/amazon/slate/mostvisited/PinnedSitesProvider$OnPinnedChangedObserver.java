/*
 * Callback that PinnedSitesProvider runs on bookmark model changes once it knows a favorites
 * folder.
 */
package com.amazon.slate.mostvisited;

public interface PinnedSitesProvider$OnPinnedChangedObserver {
    void onPinnedChanged();
}
