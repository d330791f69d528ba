package com.amazon.slate;

public class IconFetcher$Builder {
    public java.lang.Object mDefaultFaviconResourceId;
}
