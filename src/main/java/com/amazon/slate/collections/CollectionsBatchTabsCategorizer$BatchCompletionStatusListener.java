package com.amazon.slate.collections;

/** This consumer handles all reactions upon completion if either success or failure. */
public interface CollectionsBatchTabsCategorizer$BatchCompletionStatusListener {
    /**
     * Called on the UI thread when the categorizer reports completion.
     */
    void onBatchCategorizationCompleted();
}
