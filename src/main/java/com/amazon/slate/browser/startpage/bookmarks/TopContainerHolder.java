package com.amazon.slate.browser.startpage.bookmarks;

import android.view.ViewGroup;

/**
 * Wraps the page's top container for the import tooltip.
 */
final class TopContainerHolder {
    private final ViewGroup mTopContainer;

    TopContainerHolder(ViewGroup topContainer) {
        mTopContainer = topContainer;
    }

    final ViewGroup getTopContainer() {
        return mTopContainer;
    }
}
