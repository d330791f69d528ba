package com.amazon.slate.browser;

import com.amazon.slate.browser.tab.SlateTab;

import org.chromium.chrome.browser.tab.Tab;

/** The form codes of one tab: the resolver's codes, picked by what the tab shows. */
public class BingFormCodes$TabletProvider {
    public BingFormCodes$FormCodeResolver mResolver;
    public Tab mTab;

    public BingFormCodes$TabletProvider(SlateTab tab, BingFormCodes$FormCodeResolver resolver) {
        mTab = tab;
        mResolver = resolver;
    }
}
