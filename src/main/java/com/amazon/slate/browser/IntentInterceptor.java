// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser;

public class IntentInterceptor {
    public IntentInterceptor() {}
    public IntentInterceptor(org.chromium.chrome.browser.app.ChromeActivity a0) {}
    public IntentInterceptor(org.chromium.chrome.browser.tab.Tab a0) {}
}
