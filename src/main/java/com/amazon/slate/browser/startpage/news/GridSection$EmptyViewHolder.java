/*
 * Holds the placeholder row view; it adds nothing to the base holder and GridSection never binds
 * it.
 */
package com.amazon.slate.browser.startpage.news;

import android.view.View;

import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;

public final class GridSection$EmptyViewHolder extends RecyclablePresenter$ViewHolder {
    public GridSection$EmptyViewHolder(View view) {
        super(view);
    }
}
