// Stand-in for the Chromium engine's org.chromium.content_public.browser.NavigationHandle: one navigation of
// a web contents.
package org.chromium.content_public.browser;

import org.chromium.url.GURL;

public class NavigationHandle {
    public final GURL mUrl;
    public boolean mIsSameDocument;
    public boolean mHasCommitted;
    /**
     * Starts true in this stub, so a handle counts as the primary main frame unless a test clears
     * it; in Chromium the engine sets it for each navigation.
     */
    public boolean mIsInPrimaryMainFrame = true;
    public int mPageTransition;

    public NavigationHandle(GURL url, int pageTransition) {
        mUrl = url;
        mPageTransition = pageTransition;
    }

    public GURL getUrl() {
        return mUrl;
    }

    public boolean isSameDocument() {
        return mIsSameDocument;
    }

    public boolean hasCommitted() {
        return mHasCommitted;
    }

    public boolean isInPrimaryMainFrame() {
        return mIsInPrimaryMainFrame;
    }

    public int pageTransition() {
        return mPageTransition;
    }
}
