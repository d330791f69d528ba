// Stand-in for the content provider SDK's com.amazon.content_provider.ContentManager (not in this tree), whose
// content service can't be had: it answers each request from the items it is given (sItems), of the content
// type its selector picks among the types it was made for, rotating through that type's items from one request
// to the next; with no such item the request fails.
package com.amazon.content_provider;

import com.amazon.content_provider.model.ContentItem;
import com.amazon.content_provider.model.ContentItem$ContentType;
import com.amazon.content_provider.model.ContentModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContentManager {
    /** The items the content service holds. */
    public static final List<ContentItem> sItems = new CopyOnWriteArrayList<>();
    /** How many items of each type were handed out, so the next request gets the next one. */
    public static final Map<ContentItem$ContentType, Integer> sServed = new HashMap<>();

    public com.amazon.content_provider.ContentTypeSelector mContentTypeSelector;
    public Set<ContentItem$ContentType> mContentTypes;

    public ContentManager() {}
    public ContentManager(android.content.Context a0, java.util.Set a1, com.amazon.content_provider.ContentManager$AdRequestProps a2, com.amazon.content_provider.ContentTypeSelector a3) {this.mContentTypeSelector = a3; this.mContentTypes = a1;}

    public void requestContentOrAd(java.lang.Object a0) {
        requestForContentType(a0, mContentTypeSelector == null ? null : mContentTypeSelector.selectContentTypeForRequest());
    }

    public void requestForContentType(java.lang.Object a0, java.lang.Object a1) {
        ContentRequestCallback callback = (ContentRequestCallback) a0;
        ContentItem$ContentType type = (ContentItem$ContentType) a1;
        List<ContentItem> items = new ArrayList<>();
        for (ContentItem item : sItems) {
            if (item.mContentType == type && (mContentTypes == null || mContentTypes.contains(type))) items.add(item);
        }
        if (items.isEmpty()) {
            callback.onFailure(404, "No content of type " + type);
            return;
        }
        int served;
        synchronized (sServed) {
            served = sServed.getOrDefault(type, 0);
            sServed.put(type, served + 1);
        }
        ContentModel model = new ContentModel();
        model.mContentItemsList = new ArrayList<>();
        model.mContentItemsList.add(items.get(served % items.size()));
        callback.onSuccess(model);
    }
}
