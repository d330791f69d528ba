// Stand-in for the content provider library's com.amazon.content_provider.ContentTypeSelector (not in this tree):
// picks the content type of the next feature request at random, in proportion to the given weights; the first
// type given is the default.
package com.amazon.content_provider;

import com.amazon.content_provider.model.ContentItem$ContentType;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class ContentTypeSelector {
    public final LinkedHashMap<ContentItem$ContentType, Integer> mWeights;
    public final ContentItem$ContentType mDefaultContentType;
    public final Random mRandom = new Random();

    public ContentTypeSelector(LinkedHashMap weights) {
        mWeights = weights == null ? new LinkedHashMap<>() : weights;
        mDefaultContentType = mWeights.isEmpty() ? null : mWeights.keySet().iterator().next();
    }

    public ContentItem$ContentType selectContentTypeForRequest() {
        int total = 0;
        for (int weight : mWeights.values()) total += Math.max(0, weight);
        if (total <= 0) return mDefaultContentType;
        int pick = mRandom.nextInt(total);
        for (Map.Entry<ContentItem$ContentType, Integer> entry : mWeights.entrySet()) {
            pick -= Math.max(0, entry.getValue());
            if (pick < 0) return entry.getKey();
        }
        return mDefaultContentType;
    }
}
