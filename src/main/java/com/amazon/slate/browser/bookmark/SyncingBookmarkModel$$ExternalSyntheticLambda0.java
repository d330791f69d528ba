package com.amazon.slate.browser.bookmark;

/** Observer registered with the ContentProviderAdapter on behalf of a SyncingBookmarkModel. */
public final class SyncingBookmarkModel$$ExternalSyntheticLambda0 {
    /**
     * This back-reference lets the notification tasks reach the model's change observers.
     */
    public final SyncingBookmarkModel mModel;

    public SyncingBookmarkModel$$ExternalSyntheticLambda0(SyncingBookmarkModel syncingBookmarkModel) {
        this.mModel = syncingBookmarkModel;
    }
}
