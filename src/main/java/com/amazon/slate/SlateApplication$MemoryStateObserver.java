package com.amazon.slate;

/** Told when the system reports low memory or asks the application to trim its memory. */
public interface SlateApplication$MemoryStateObserver {
    void onLowMemory();

    void onTrimMemory(int level);
}
