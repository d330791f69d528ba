package com.amazon.slate.browser.tab;

public class SadTabObserver implements org.chromium.chrome.browser.tab.TabObserver {
}
