/*
 * Drives a toolbar progress bar from one tab's load events. setTab moves the single observer from
 * the old tab to the new one and syncs mLoading. Each observer callback is filtered to the current
 * tab; it updates mLoading and calls updateProgressBar. updateProgressBar starts the bar and sets
 * its progress while loading, or jumps to full and finishes otherwise. With a null progress bar,
 * no observer is attached and every update returns early.
 */
package com.amazon.slate.browser.widget;

import org.chromium.chrome.browser.tab.EmptyTabObserver;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.chrome.browser.tab.TabObserver;
import org.chromium.chrome.browser.toolbar.ToolbarProgressBar;
import org.chromium.url.GURL;

/**
 * Manages showing and hiding the progress bar based on loading state.
 */
public class ProgressBarManager {

    // Minimum progress shown on the progress bar while loading.
    private static final float MINIMUM_LOAD_PROGRESS = 0.05f;

    /**
     * A single observer instance, so removeObserver in setTab detaches exactly what addObserver
     * attached.
     */
    private final TabObserver mTabObserver = new ProgressBarTabObserver();
    private final ToolbarProgressBar mProgressBar;
    private Tab mTab;

    /**
     * Starts true and is re-read from the tab only when both the tab and the bar are non-null.
     */
    private boolean mLoading = true;

    /**
     * Builds a ProgressBarManager using a given progress bar.
     *
     */
    public ProgressBarManager(ToolbarProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    /**
     * Sets the visible tab for which this provider is displaying graphics.
     *
     * @param tab The current tab.
     */
    public void setTab(Tab tab) {
        // Detaches from the old tab first, so its later events no longer reach this manager.
        if (mTab != null) mTab.removeObserver(mTabObserver);

        mTab = tab;
        // For a null tab, mLoading keeps its old value, but updateProgressBar still finishes the
        // bar because mTab is null.
        if (mTab != null && mProgressBar != null) {
            mTab.addObserver(mTabObserver);
            mLoading = mTab.isLoading();
        }

        updateProgressBar();
    }

    private void onLoadProgressChanged(int progress) {
        if (mProgressBar != null) {
            // Percent is converted to a fraction with a floor; for example, 3 becomes 0.03 and is
            // raised to 0.05, while 60 becomes 0.6.
            float suggestedProgress = Math.max(progress / 100f, MINIMUM_LOAD_PROGRESS);
            mProgressBar.setProgress(suggestedProgress);
        }
    }

    private void updateProgressBar() {
        if (mProgressBar == null) return;

        if (mLoading && mTab != null) {
            mProgressBar.start();
            // Tab progress is a fraction, scaled to a truncated percent; for example, 0.427
            // becomes 42, which is shown as 0.42.
            onLoadProgressChanged((int) (mTab.getProgress() * 100));
            mProgressBar.bringToFront();
        } else {
            // Progress such as 0.3 jumps to 1.0 before finishing. Progress at or below 0.05
            // finishes without that jump.
            if (mTab != null && mTab.getProgress() > MINIMUM_LOAD_PROGRESS) {
                // Jump to full progress before finishing.
                mProgressBar.setProgress(1.0f);
            }
            mProgressBar.finish(true);
        }
    }

    private void onLoadStarted() {
        mLoading = true;
        updateProgressBar();
    }

    private void onLoadStopped() {
        mLoading = false;
        updateProgressBar();
    }

    private class ProgressBarTabObserver extends EmptyTabObserver {

        @Override
        public void onUrlUpdated(Tab tab) {
            // Events from any tab other than the current one are dropped.
            if (tab != mTab) return;
            // A URL change re-applies the current loading state without changing it.
            updateProgressBar();
        }

        @Override
        public void onPageLoadStarted(TabImpl tab, GURL url) {
            if (tab != mTab) return;
            ProgressBarManager.this.onLoadStarted();
        }

        @Override
        public void onPageLoadFinished(TabImpl tab, GURL url) {
            if (tab != mTab) return;
            ProgressBarManager.this.onLoadStopped();
        }

        @Override
        public void onLoadProgressChanged(TabImpl tab, float progress) {
            if (tab != mTab) return;
            // Uses the same fraction-to-percent truncation as updateProgressBar.
            ProgressBarManager.this.onLoadProgressChanged((int) (progress * 100));
        }
    }


}
