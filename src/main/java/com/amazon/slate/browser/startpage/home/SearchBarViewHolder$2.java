package com.amazon.slate.browser.startpage.home;

import org.chromium.chrome.browser.tab.EmptyTabObserver;
import org.chromium.chrome.browser.tab.TabImpl;

/**
 * Stops the search bar's hint animation while the browser tab is hidden and starts it again when
 * the tab is shown.
 */
public class SearchBarViewHolder$2 extends EmptyTabObserver {
    public final SearchBarViewHolder mHolder;

    public SearchBarViewHolder$2(SearchBarViewHolder holder) {
        mHolder = holder;
    }

    @Override
    public void onShown(TabImpl tab, int type) {
        mHolder.startHomeTabSearchBarAnimation();
        mHolder.emitMetric("Animation.AskedToStart.OnShown");
    }

    @Override
    public void onHidden(TabImpl tab, int reason) {
        HomeTabSearchBarAnimationController controller = mHolder.mHomeTabSearchBarAnimationController;
        if (controller != null && controller.mAnimationState == 2) {
            controller.endEntireAnimation();
        }
    }
}
