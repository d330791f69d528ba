package com.amazon.slate;

public class SlateApplication$MemoryStateObserver {
    public void onLowMemory() {}
    public void onTrimMemory(int a0) {}
}
