// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.tab;

public class SadTabObserver implements org.chromium.chrome.browser.tab.TabObserver {
}
