package com.amazon.slate.browser.bookmark;

/**
 * Convenience structure for the iterative implementation of pre-order tree-traversal. Not
 * equipped for general-purpose use cases.
 */
public final class SyncingBookmarkModel$IdDepthPair {
    /**
     * Depth below the extensions root, which has depth 0.
     */
    public int mDepth;
    public BookmarkId mId;
}
