package com.amazon.slate.collections;

/** Holds what is needed to continue batch categorization once the uncategorized tabs are known. */
public final class CollectionsBatchTabsCategorizer$$ExternalSyntheticLambda2 {

    public final CollectionsBatchTabsCategorizer f$0;

    public final String f$1;

    public final CollectionsBatchTabsCategorizer$BatchCompletionStatusListener f$2;

    /**
     * Keeps the categorizer, metric prefix and completion listener, in that order, for use once
     * the lookup finishes.
     */
    public CollectionsBatchTabsCategorizer$$ExternalSyntheticLambda2(
            CollectionsBatchTabsCategorizer categorizer,
            String metricPrefix,
            CollectionsBatchTabsCategorizer$BatchCompletionStatusListener listener) {
        f$0 = categorizer;
        f$1 = metricPrefix;
        f$2 = listener;
    }
}
