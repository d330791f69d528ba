/*
 * Hops to the UI thread, passes the integer sync status from the broadcast to the owning
 * controller's pending callback, and then ends the controller's request.
 */
package com.amazon.slate.browser.bookmark;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.chromium.base.ThreadUtils;

/**
 * Receiver that forwards the sync status to the controller's callback on the UI thread.
 */
public final class BookmarkSyncController$SyncStatusReceiver extends BroadcastReceiver {
    private final BookmarkSyncController controller;

    public BookmarkSyncController$SyncStatusReceiver(final BookmarkSyncController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        ThreadUtils.postOnUiThread(() -> {
            if (null != controller.mCallback) {
                // A null intent or a missing extra both report 0.
                int result = 0;
                if (null != intent) {
                    result = intent.getIntExtra(
                            "com.amazon.cloud9.bifrost.extras.SYNC_STATUS", /* default */ 0);
                }
                controller.mCallback.onResult(result);
            }
            // Runs even when no callback is set, so the request is always cleared once a status
            // broadcast arrives.
            controller.endRequest(context);
        });
    }
}
