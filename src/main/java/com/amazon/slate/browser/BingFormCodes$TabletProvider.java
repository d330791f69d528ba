package com.amazon.slate.browser;

public class BingFormCodes$TabletProvider {
    public com.amazon.slate.browser.BingFormCodes$FormCodeResolver mResolver;
    public org.chromium.chrome.browser.tab.Tab mTab;
}
