package com.amazon.slate.readinglist;

import J.N;

import android.util.Log;

import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.components.coralmetrics.Unit;
import com.amazon.reading_list.ReadingListBridge;
import com.amazon.reading_list.ReadingListBridge$ReadingListItem;
import com.amazon.reading_list.ReadingListBridge$BridgeObserver;

/**
 * Observer that logs the number of items in the reading list once the model is loaded.
 */
public final class ReadingListCountObserver
        implements ReadingListBridge$BridgeObserver {
    public final ReadingListBridge mBridge;

    public ReadingListCountObserver(ReadingListBridge bridge) {
        mBridge = bridge;
    }

    /**
     * Reports the entry count once, then always unregisters itself in finally, so later loads and
     * failures never report again.
     */
    @Override
    public final void onReadingListModelLoaded(boolean isModelInitialized) {
        try {
            // Fetches all reading list entries through the native bridge.
            final ReadingListBridge$ReadingListItem[] readingListItems =
                    (ReadingListBridge$ReadingListItem[]) N.MQuHTMoJ(mBridge.mNativeBridge, mBridge);
            // If the bridge returns a null array, .length throws here; the catch only logs it and
            // no metric is sent.
            final int readingListCount = readingListItems.length;
            NativeMetrics metrics = Metrics.newInstance("ReadingList");
            metrics.addCount("SavedPageCount", readingListCount, Unit.NONE);
            metrics.close();
        } catch (Exception e) {
            Log.e("cr_ReadingListCount", "Error occurred while retrieving reading list count", e);
        } finally {
            mBridge.mObservers.remove(this);
        }
    }

    @Override
    public final void onReadingListUpdated() {}

    /** Reports the count now if the reading list has loaded, else once it has. */
    public final void initialize() {
        if (N.MQrbuO3M(mBridge.mNativeBridge, mBridge)) {
            onReadingListModelLoaded(true);
        } else {
            mBridge.mObservers.add(this);
        }
    }
}
