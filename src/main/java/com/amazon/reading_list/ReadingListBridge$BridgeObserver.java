// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.reading_list;

public interface ReadingListBridge$BridgeObserver {
    void onReadingListModelLoaded(boolean a0);
    void onReadingListUpdated();
}
