package com.amazon.reading_list;

import java.util.ArrayList;

/**
 * The Java side of the reading list the engine keeps (saved pages for later). The engine is not
 * rebuilt: the bridge's native handle only identifies it to the engine calls (J.N), which answer
 * plainly; the observers are told of loads and updates.
 */
public class ReadingListBridge {
    private static ReadingListBridge sInstance;
    private static long sNextHandle = 1;

    public final long mNativeBridge = sNextHandle++;
    public final ArrayList<ReadingListBridge$BridgeObserver> mObservers = new ArrayList<>();

    /** The bridge of the browser's profile. */
    public static ReadingListBridge get() {
        if (sInstance == null) sInstance = new ReadingListBridge();
        return sInstance;
    }
}
