/*
 * Result state after a successful search: one filter-switch row, one row per result, then a
 * redirect row.
 */
package com.amazon.slate.browser.startpage.shopping;

public final class SearchPresenter$SuccessStateDelegate implements SearchPresenter$ResultStateDelegate {
    public final SearchPresenter presenter;
    public final int mSize;

    public SearchPresenter$SuccessStateDelegate(SearchPresenter presenter, int i) {
        this.presenter = presenter;
        // The two extra rows are the filter and the redirect; the presenter adds the search bar on
        // top. With 3 items mSize is 5, giving bar 0, filter 1, results 2–4 and redirect 5.
        mSize = i + 2;
    }

    @Override
    public final void clear() {
        this.presenter.clearResults();
    }

    @Override
    public final int getContentViewType(int i) {
        if (i == 1) {
            return SearchFilterViewHolder.VIEW_TYPE;
        }
        // Position mSize is the last row because the presenter's size is 1 + mSize.
        if (i == this.mSize) {
            return SearchRedirectViewHolder.VIEW_TYPE;
        }
        return SearchPresenter.RESULT_VIEW_TYPE;
    }

    @Override
    public final int getSize() {
        return this.mSize;
    }
}
