package com.amazon.slate.browser.startpage.shopping;

/**
 * Provides the state to be rendered.
 */
public interface SearchPresenter$ResultStateDelegate {
    /**
     * Returns the count of results.
     */
    int getSize();

    /**
     * Clears the content.
     */
    void clear();

    /**
     * Returns the viewType to be returned for the passed position.
     */
    int getContentViewType(int position);
}
