// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser;

public class BingFormCodes$TabletProvider {
    public com.amazon.slate.browser.BingFormCodes$FormCodeResolver mResolver;
    public org.chromium.chrome.browser.tab.Tab mTab;
    public BingFormCodes$TabletProvider() {}
    public BingFormCodes$TabletProvider(com.amazon.slate.browser.tab.SlateTab a0, com.amazon.slate.browser.BingFormCodes$FormCodeResolver a1) {this.mResolver = a1;}
}
