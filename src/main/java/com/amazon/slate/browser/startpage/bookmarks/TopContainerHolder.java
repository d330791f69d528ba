/*
 * Carries a single ViewGroup, handed to JustInTimeTutorial by the page factory, and returns it
 * unchanged.
 */
package com.amazon.slate.browser.startpage.bookmarks;

import android.view.ViewGroup;

public final class TopContainerHolder {
    private final ViewGroup mTopContainer;

    public TopContainerHolder(ViewGroup topContainer) {
        mTopContainer = topContainer;
    }

    public final ViewGroup getTopContainer() {
        return mTopContainer;
    }
}
