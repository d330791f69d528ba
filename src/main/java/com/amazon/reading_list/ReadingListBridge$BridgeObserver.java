package com.amazon.reading_list;

public class ReadingListBridge$BridgeObserver {
    public void onReadingListModelLoaded(boolean a0) {}
    public void onReadingListUpdated() {}
}
