// Stand-in for a device SDK's com.amazon.content_provider.model.ContentItem (not in this tree): a plain stand-in with the members the code calls.
package com.amazon.content_provider.model;

public class ContentItem {
    public int mContentType;
    public java.lang.Object mAdResponse;
    public java.lang.String mTargetUrl;
    public java.lang.String mSearchQuery;
    public java.lang.Object mCollection;
    public java.lang.String mAssetUrl;
}
