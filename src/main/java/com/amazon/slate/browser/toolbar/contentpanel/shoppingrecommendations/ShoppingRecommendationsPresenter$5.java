package com.amazon.slate.browser.toolbar.contentpanel.shoppingrecommendations;

import android.support.v7.widget.RecyclerView;

/** Shows the panel once products have come in for the observed tab. */
public class ShoppingRecommendationsPresenter$5 extends RecyclerView.AdapterDataObserver {
    public final ShoppingRecommendationsPresenter mPresenter;

    public ShoppingRecommendationsPresenter$5(ShoppingRecommendationsPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        mPresenter.showPanelIfPossible();
    }
}
