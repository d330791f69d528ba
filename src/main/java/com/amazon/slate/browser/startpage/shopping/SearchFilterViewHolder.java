/*
 * Links the filter row's switch to its SearchPresenter. When the user toggles it, a metric is
 * recorded, the value is stored in mIsPrimeOnly, and the stored query is searched again with it.
 */
package com.amazon.slate.browser.startpage.shopping;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.amazon.slate.browser.startpage.StartPageMetricReporter;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;

import gen.base_module.R;

public final class SearchFilterViewHolder extends RecyclablePresenter$ViewHolder {
    public static final int VIEW_TYPE = R.layout.amazon_search_filter;

    public final SwitchCompat mPrimeSwitch;

    public SearchPresenter mPresenter;

    public SearchFilterViewHolder(View view) {
        super(view);

        mPrimeSwitch = view.findViewById(R.id.prime_switch);
        mPrimeSwitch.setOnCheckedChangeListener((switchView, isChecked) -> {
            // isPressed filters out programmatic setChecked calls, so only user toggles act.
            // mPresenter must be set by then.
            if (switchView.isPressed()) {
                new StartPageMetricReporter("AmazonSearch")
                        .emitMetric(1, "PrimeSwitchToggleCount");
                mPresenter.mIsPrimeOnly = isChecked;
                mPresenter.mSearchProvider.searchProducts(mPresenter.mQuery, isChecked);
            }
        });
    }
}
