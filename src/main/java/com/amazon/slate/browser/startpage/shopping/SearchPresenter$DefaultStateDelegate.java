/*
 * Empty starting state: it adds no rows after the search bar, and its clear does nothing.
 */
package com.amazon.slate.browser.startpage.shopping;

public final class SearchPresenter$DefaultStateDelegate implements SearchPresenter$ResultStateDelegate {
    @Override
    public final void clear() {
    }

    @Override
    public final int getContentViewType(int i) {
        return 0;
    }

    @Override
    public final int getSize() {
        return 0;
    }
}
