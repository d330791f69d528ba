// Stand-in for a device SDK's com.amazon.content_provider.model.ContentModel (not in this tree): a plain stand-in with the members the code calls.
package com.amazon.content_provider.model;

public class ContentModel {
    public java.util.ArrayList<com.amazon.content_provider.model.ContentItem> mContentItemsList;
}
