package com.amazon.slate.browser;

public class BingSearchStateAccessor {
    public static int getNumSearchesSinceLastSearchEntrypoint(org.chromium.chrome.browser.tab.Tab a0) {return 0;}
}
