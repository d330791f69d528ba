package com.amazon.slate.browser.bookmark;

/** Observer registered with the ContentProviderAdapter on behalf of a SyncingBookmarkModel. */
public final class SyncingBookmarkModel$AdapterObserver {
    /**
     * This back-reference lets the notification tasks reach the model's change observers.
     */
    public final SyncingBookmarkModel mModel;

    public SyncingBookmarkModel$AdapterObserver(SyncingBookmarkModel syncingBookmarkModel) {
        this.mModel = syncingBookmarkModel;
    }
}
