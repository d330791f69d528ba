package com.amazon.android.webkit;

/**
 * Answers a select popup: the indices chosen, or none.
 */
public interface AmazonSelectPopupResult {
    void select(int[] indices);

    void cancel();
}
