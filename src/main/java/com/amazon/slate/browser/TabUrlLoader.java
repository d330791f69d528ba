/*
 * Holds a Tab so BingSearchUrlInterceptor can reload URLs in it.
 */
package com.amazon.slate.browser;

import org.chromium.chrome.browser.tab.Tab;

public final class TabUrlLoader implements BingSearchUrlInterceptor.UrlLoader {
    public final Tab mTab;

    public TabUrlLoader(Tab tab) {
        mTab = tab;
    }
}
