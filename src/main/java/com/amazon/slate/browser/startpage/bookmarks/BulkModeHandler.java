/*
 * Holds the bulk selection state, which is a set of selected bookmarks and an enabled flag, plus
 * the observers of that state. notifySizeChange writes the selection count into the toolbar's
 * count label through the one registered size observer.
 */
package com.amazon.slate.browser.startpage.bookmarks;

import android.widget.TextView;

import java.util.HashSet;

import org.chromium.base.ObserverList;

public final class BulkModeHandler {
    public final HashSet mSelectedBookmarks = new HashSet();
    public boolean mIsEnabled;
    public final ObserverList<BulkModeHandler$Observer> mObservers = new ObserverList<>();
    public BulkModeToolbarHandler$SizeObserver mSizeObserver;

    public final void notifySizeChange() {
        // Nothing is updated when no toolbar handler has registered. The label stays null until
        // the toolbar view is inflated.
        if (this.mSizeObserver != null) {
            BulkModeToolbarHandler bulkModeToolbarHandler =
                    this.mSizeObserver.handler;
            TextView textView = bulkModeToolbarHandler.mCount;
            if (textView != null) {
                textView.setText(
                        String.valueOf(
                                bulkModeToolbarHandler.mBulkModeHandler.mSelectedBookmarks.size()));
            }
        }
    }
}
