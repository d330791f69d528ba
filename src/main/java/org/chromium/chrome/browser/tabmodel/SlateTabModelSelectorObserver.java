// Written from its callers: the members they name, with no behaviour yet.
package org.chromium.chrome.browser.tabmodel;

public class SlateTabModelSelectorObserver implements org.chromium.chrome.browser.tabmodel.TabModelSelectorObserver {
    public SlateTabModelSelectorObserver() {}
    public SlateTabModelSelectorObserver(org.chromium.chrome.browser.tabmodel.SlateTabletTabModelSelector a0) {}
}
