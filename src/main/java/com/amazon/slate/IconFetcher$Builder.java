package com.amazon.slate;

public class IconFetcher$Builder extends android.content.res.Resources {
    public int mDefaultFaviconResourceId;
    public IconFetcher$Builder() {}
    public IconFetcher$Builder(android.content.res.Resources a0) {}
}
