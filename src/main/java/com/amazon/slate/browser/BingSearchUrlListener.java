package com.amazon.slate.browser;

/**
 * Follows one tab's Bing searches: how many searches were made since the last search entry point
 * (a search started from the browser's own search boxes). Only tabs that searched have state.
 */
public class BingSearchUrlListener {
    public int mNumSearchesSinceLastSearchEntrypoint;
    public boolean mHasSearched;

    public void onSearchEntrypoint() {
        mHasSearched = true;
        mNumSearchesSinceLastSearchEntrypoint = 0;
    }

    public void onSearch() {
        mHasSearched = true;
        mNumSearchesSinceLastSearchEntrypoint++;
    }
}
