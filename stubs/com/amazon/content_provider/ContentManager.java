// Stand-in for a device SDK's com.amazon.content_provider.ContentManager (not in this tree): a plain stand-in with the members the code calls.
package com.amazon.content_provider;

public class ContentManager {
    public void requestContentOrAd(java.lang.Object a0) {}
    public void requestForContentType(java.lang.Object a0, java.lang.Object a1) {}
    public com.amazon.content_provider.ContentTypeSelector mContentTypeSelector;
    public ContentManager() {}
    public ContentManager(android.content.Context a0, java.util.Set a1, com.amazon.content_provider.ContentManager$AdRequestProps a2, com.amazon.content_provider.ContentTypeSelector a3) {this.mContentTypeSelector = a3;}
}
