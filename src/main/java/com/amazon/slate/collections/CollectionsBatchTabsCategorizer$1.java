/*
 * Pairs a batch-completion listener with the categorizer it belongs to; it only keeps both
 * references and has no behaviour of its own.
 */
package com.amazon.slate.collections;

import com.amazon.slate.SlateActivityBatchCompletionListener;

public final class CollectionsBatchTabsCategorizer$1 {
    public final SlateActivityBatchCompletionListener val$callback;

    public final CollectionsBatchTabsCategorizer tabsCategorizer;

    public CollectionsBatchTabsCategorizer$1(
            CollectionsBatchTabsCategorizer categorizer,
            SlateActivityBatchCompletionListener callback) {
        val$callback = callback;
        tabsCategorizer = categorizer;
    }
}
