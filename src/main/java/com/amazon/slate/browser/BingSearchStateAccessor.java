package com.amazon.slate.browser;

import com.amazon.slate.browser.tab.BaseTab;

import org.chromium.chrome.browser.tab.Tab;

/** Reads and writes a tab's Bing search state (kept in the tab's listener). */
public class BingSearchStateAccessor {
    public static int getNumSearchesSinceLastSearchEntrypoint(Tab tab) {
        BingSearchUrlListener listener = tab instanceof BaseTab ? ((BaseTab) tab).mBingSearchUrlListener : null;
        return listener == null ? 0 : listener.mNumSearchesSinceLastSearchEntrypoint;
    }

    /** Gives a restored tab back its count (a restored count means the tab had searched). */
    public static void setNumSearchesSinceLastSearchEntrypoint(Tab tab, int count) {
        if (!(tab instanceof BaseTab)) return;
        BaseTab baseTab = (BaseTab) tab;
        if (baseTab.mBingSearchUrlListener == null) baseTab.mBingSearchUrlListener = new BingSearchUrlListener();
        baseTab.mBingSearchUrlListener.mHasSearched = true;
        baseTab.mBingSearchUrlListener.mNumSearchesSinceLastSearchEntrypoint = count;
    }
}
