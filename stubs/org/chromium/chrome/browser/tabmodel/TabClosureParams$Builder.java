// Stand-in for the Chromium engine's org.chromium.chrome.browser.tabmodel.TabClosureParams$Builder.
package org.chromium.chrome.browser.tabmodel;

import org.chromium.chrome.browser.tab.Tab;

import java.util.List;

public class TabClosureParams$Builder {
    public final List<Tab> mTabs;
    public final boolean mIsAllTabs;
    public boolean mAllowUndo = true;
    public boolean mUponExit;
    public Tab mRecommendedNextTab;

    public TabClosureParams$Builder(List<Tab> tabs, boolean isAllTabs) {
        mTabs = tabs;
        mIsAllTabs = isAllTabs;
    }

    public TabClosureParams$Builder allowUndo(boolean allowUndo) {
        mAllowUndo = allowUndo;
        return this;
    }

    public TabClosureParams$Builder uponExit(boolean uponExit) {
        mUponExit = uponExit;
        return this;
    }

    public TabClosureParams$Builder recommendedNextTab(Tab tab) {
        mRecommendedNextTab = tab;
        return this;
    }

    public TabClosureParams build() {
        // Tab groups are never hidden here; Chromium's builder lets a caller ask for that through
        // a setter.
        return new TabClosureParams(mTabs, mIsAllTabs, mRecommendedNextTab, mUponExit, mAllowUndo, false, true,
                0, null, false);
    }
}
