/*
 * Holder for the single no-result row; the builder in SearchPresenter$ViewTypeDescriptor fills in
 * its message view.
 */
package com.amazon.slate.browser.startpage.shopping;

import android.view.View;
import android.widget.TextView;

import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;

public final class SearchPresenter$NoResultViewHolder extends RecyclablePresenter$ViewHolder {
    public TextView mErrorResultMessage;

    public SearchPresenter$NoResultViewHolder(View view) {
        super(view);
    }
}
