package com.amazon.slate.browser;

public class BingSearchStatePersisterObserver implements org.chromium.chrome.browser.tabmodel.TabModelObserver {
    public BingSearchStatePersisterObserver() {}
    public BingSearchStatePersisterObserver(com.amazon.slate.browser.BingSearchStatePersister a0) {}
}
