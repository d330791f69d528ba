/*
 * One presenter's starting grid offset and item count as last recorded.
 */
package com.amazon.slate.browser.startpage.recycler;

public final class PresenterTracker$PresenterCachedData {
    public int mLastKnownOffset;
    public int mLastKnownSize;

    public PresenterTracker$PresenterCachedData() {}
}
