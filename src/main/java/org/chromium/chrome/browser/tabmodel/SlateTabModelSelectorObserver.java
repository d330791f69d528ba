package org.chromium.chrome.browser.tabmodel;

/** Observes the slate tab model selector and stops observing it when the selector is destroyed. */
public class SlateTabModelSelectorObserver implements org.chromium.chrome.browser.tabmodel.TabModelSelectorObserver {
    public final SlateTabletTabModelSelector mSelector;

    public SlateTabModelSelectorObserver(org.chromium.chrome.browser.tabmodel.SlateTabletTabModelSelector selector) {
        mSelector = selector;
    }

    @Override
    public void onDestroyed() {
        mSelector.removeObserver(this);
    }
}
