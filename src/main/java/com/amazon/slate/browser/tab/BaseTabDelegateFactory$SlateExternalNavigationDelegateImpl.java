package com.amazon.slate.browser.tab;

import org.chromium.chrome.browser.tab.Tab;

/**
 * Written from its callers: the browser's delegate for navigations that leave it for another app; it
 * knows the tab they start from.
 */
public class BaseTabDelegateFactory$SlateExternalNavigationDelegateImpl {
    public Tab mTab;

    public BaseTabDelegateFactory$SlateExternalNavigationDelegateImpl(Tab tab) {
        mTab = tab;
    }
}
