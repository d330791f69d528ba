package com.amazon.slate.collections;

/** Holds what is needed to continue batch categorization once the uncategorized tabs are known. */
public final class CollectionsBatchTabsCategorizer$PendingBatch {

    public final CollectionsBatchTabsCategorizer mCategorizer;

    public final String mMetricPrefix;

    public final CollectionsBatchTabsCategorizer$BatchCompletionStatusListener mCompletionListener;

    /**
     * Keeps the categorizer, metric prefix and completion listener, in that order, for use once
     * the lookup finishes.
     */
    public CollectionsBatchTabsCategorizer$PendingBatch(
            CollectionsBatchTabsCategorizer categorizer,
            String metricPrefix,
            CollectionsBatchTabsCategorizer$BatchCompletionStatusListener listener) {
        mCategorizer = categorizer;
        mMetricPrefix = metricPrefix;
        mCompletionListener = listener;
    }
}
