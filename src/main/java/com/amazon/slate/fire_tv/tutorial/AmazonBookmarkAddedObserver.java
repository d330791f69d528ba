package com.amazon.slate.fire_tv.tutorial;

import com.amazon.slate.fire_tv.FireTvSlateActivity;
import com.amazon.slate.fire_tv.home.MenuContainerFragment;
import com.amazon.slate.fire_tv.partnerbookmarks.FireTvAmazonBookmarkProvider;

/** Observes when a bookmark is added, shows the home menu and highlights the bookmark in it. */
public final class AmazonBookmarkAddedObserver implements FireTvAmazonBookmarkProvider.Observer {

    private final FireTvSlateActivity mActivity;
    private final FireTvAmazonBookmarkProvider mProvider;

    public AmazonBookmarkAddedObserver(
            FireTvSlateActivity activity, FireTvAmazonBookmarkProvider provider) {
        mActivity = activity;
        mProvider = provider;
    }

    @Override
    public void onBookmarkAdded(int mBookmarkHighlightIndex) {
        FireTvSlateActivity activity = mActivity;
        FireTvAmazonBookmarkProvider provider = mProvider;

        MenuContainerFragment menuContainerFragment = activity.getMenuContainerFragment();

        // Show the menu if not already shown.
        if (menuContainerFragment == null) {
            // If the menu still can't be obtained, no highlight is set.
            menuContainerFragment = activity.showHomeMenu();
        }

        // Highlight the bookmark that was added.
        if (menuContainerFragment != null && mBookmarkHighlightIndex >= 0) {
            // Stored before the check below, so the index is kept on the fragment even when
            // mHomeMenu isn't built yet.
            menuContainerFragment.mBookmarkHighlightIndex = mBookmarkHighlightIndex;

            if (menuContainerFragment.mHomeMenu != null) {
                menuContainerFragment.highlightBookmark();
            }
        }

        // Clear the observer. We don't need this anymore.
        provider.mObserver = null;
    }
}
