// Stand-in for the content provider SDK's com.amazon.content_provider.model.ContentItem: one item the feature
// rotator shows (an ad, or an image with its target URL or search query).
package com.amazon.content_provider.model;

public class ContentItem {
    public ContentItem$ContentType mContentType;
    public com.amazon.components.ad_provider.AdResponse mAdResponse;
    public String mTargetUrl;
    public String mSearchQuery;
    public String mCollection;
    public String mAssetUrl;
}
