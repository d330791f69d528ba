package org.chromium.chrome.browser.tabmodel;

public class SlateTabModelSelectorObserver {
}
