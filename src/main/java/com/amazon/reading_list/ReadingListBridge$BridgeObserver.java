package com.amazon.reading_list;

public interface ReadingListBridge$BridgeObserver {
    void onReadingListModelLoaded(boolean a0);
    void onReadingListUpdated();
}
