package org.chromium.chrome.browser.tabmodel;

public class SlateTabModelSelectorObserver implements org.chromium.chrome.browser.tabmodel.TabModelSelectorObserver {
    public SlateTabModelSelectorObserver() {}
    public SlateTabModelSelectorObserver(org.chromium.chrome.browser.tabmodel.SlateTabletTabModelSelector a0) {}
}
