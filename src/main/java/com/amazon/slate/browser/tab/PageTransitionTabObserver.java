package com.amazon.slate.browser.tab;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.tab.EmptyTabObserver;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.content_public.browser.NavigationHandle;

/**
 * Written from its callers: counts how the tab's main-frame navigations were started, by their core page
 * transition type (link, typed, bookmark, ...), in "Tab.PageTransition".
 */
public class PageTransitionTabObserver extends EmptyTabObserver {
    /** The page transition's core types: PageTransition.CORE_MASK. */
    public static final int CORE_MASK = 0xFF;
    public static final int CORE_TYPE_COUNT = 11;

    @Override
    public void onDidFinishNavigationInPrimaryMainFrame(Tab tab, NavigationHandle navigation) {
        if (!navigation.mHasCommitted || navigation.mIsSameDocument) {
            return;
        }
        RecordHistogram.recordExactLinearHistogram(
                navigation.mPageTransition & CORE_MASK, CORE_TYPE_COUNT, "Tab.PageTransition");
    }
}
