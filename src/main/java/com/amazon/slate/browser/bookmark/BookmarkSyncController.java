package com.amazon.slate.browser.bookmark;

import android.content.Context;
import android.content.IntentFilter;

import com.amazon.components.assertion.DCheck;
import org.chromium.base.Callback;

/**
 * Tracks an in-progress bookmark sync request and owns the receiver for its status broadcast.
 */
public final class BookmarkSyncController {
    public final IntentFilter mSyncStatusFilter;
    public final BookmarkSyncController$SyncStatusReceiver mStatusReceiver;
    public Callback mCallback;
    /**
     * True while a sync request awaits its status broadcast; endRequest does nothing while it is
     * false.
     */
    public boolean mInProgress;

    private static final String HEIMDALLR_STATUS_ACTION =
            "com.amazon.cloud9.bifrost.action.HEIMDALLR_STATUS";

    public BookmarkSyncController() {
        mSyncStatusFilter = new IntentFilter(HEIMDALLR_STATUS_ACTION);
        mStatusReceiver = new BookmarkSyncController$SyncStatusReceiver(this);
    }

    // Sync callback received, clean the request to ensure multiple or unexpected intent are ignored
    public void endRequest(final Context context) {
        // After the first broadcast ends the request, repeated or late calls return here without
        // unregistering again.
        if (!mInProgress) {
            return;
        }
        try {
            context.unregisterReceiver(mStatusReceiver);
        }
        catch (final IllegalArgumentException e)
        {
            // Unregistering a receiver that is not registered throws IllegalArgumentException; it
            // is logged instead of propagated.
            DCheck.logException("Cannot unregister receiver that is not registered.");
        }
        finally
        {
            // In finally, so the request is cleared even when unregistering fails.
            mCallback = null;
            mInProgress = false;
        }
    }
}
