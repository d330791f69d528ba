package com.amazon.slate;

public class IconFetcher {
    public org.chromium.components.favicon.LargeIconBridge mLargeIconBridge;
    public java.lang.Object mDefaultFavicon;
    public IconFetcher() {}
    public IconFetcher(android.content.res.Resources a0) {}
    public boolean mUseFallbackFavicon;
}
