/*
 * Holds what the redirect button's click handler reads: the URL to open, the start page that loads
 * it, and an optional metric reporter. The constructor sets none of them.
 */
package com.amazon.slate.browser.startpage.shopping;

import android.view.View;

import com.amazon.slate.browser.startpage.SlateNativeStartPage;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.metrics.MetricReporter;

import gen.base_module.R;

public final class SearchRedirectViewHolder extends RecyclablePresenter$ViewHolder {
    public static final int VIEW_TYPE = R.layout.amazon_search_redirect;

    public String mRedirectUrl;
    public SlateNativeStartPage mStartPage;
    public MetricReporter mReporter;

    public SearchRedirectViewHolder(View view) {
        super(view);
    }
}
