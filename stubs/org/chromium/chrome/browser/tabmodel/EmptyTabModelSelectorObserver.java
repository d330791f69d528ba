// Stand-in for the Chromium engine's org.chromium.chrome.browser.tabmodel.EmptyTabModelSelectorObserver: a
// selector observer with nothing to do.
package org.chromium.chrome.browser.tabmodel;

public class EmptyTabModelSelectorObserver implements TabModelSelectorObserver {}
