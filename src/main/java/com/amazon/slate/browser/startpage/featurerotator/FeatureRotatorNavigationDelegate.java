package com.amazon.slate.browser.startpage.featurerotator;

import org.chromium.chrome.browser.tab.Tab;

/**
 * FeatureRotatorNavigationDelegate holds the current Tab used for navigation.
 */
public final class FeatureRotatorNavigationDelegate {

    /**
     * Fixed at construction, so a later change of the start page's tab is not seen here.
     */
    public final Tab mCurrentTab;

    /**
     * Constructor.
     *
     * @param currentTab the current Tab from SlateNativeStartPage
     */
    public FeatureRotatorNavigationDelegate(Tab currentTab) {
        mCurrentTab = currentTab;
    }


}
