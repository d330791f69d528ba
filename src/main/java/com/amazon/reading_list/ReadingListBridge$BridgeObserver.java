package com.amazon.reading_list;

/** Told when the reading list has loaded and whenever its pages change. */
public interface ReadingListBridge$BridgeObserver {
    void onReadingListModelLoaded(boolean isLoaded);
    void onReadingListUpdated();
}
