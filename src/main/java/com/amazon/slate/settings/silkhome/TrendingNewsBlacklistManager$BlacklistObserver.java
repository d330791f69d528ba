package com.amazon.slate.settings.silkhome;

/** Allows registration of code that needs to be notified of updates to the blacklist. */
public interface TrendingNewsBlacklistManager$BlacklistObserver {
    /**
     * Called whenever items are added to or removed from the news providers blacklist. Code
     * using the current state of the blacklist should be updated, if relevant. This event
     * generally does not need to be handled in UI code that itself initiates the change,
     * because that UI can reasonably be assumed to already be in the correct state.
     */
    void onBlacklistUpdated();
}
