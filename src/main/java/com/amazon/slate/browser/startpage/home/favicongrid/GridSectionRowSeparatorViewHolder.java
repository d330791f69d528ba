/*
 * View holder for the favicon grid's separator row. It adds no behaviour, and VIEW_TYPE reuses the
 * row-space layout id as its recycler view type.
 */
package com.amazon.slate.browser.startpage.home.favicongrid;

import android.view.View;

import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;

import gen.base_module.R;

public final class GridSectionRowSeparatorViewHolder extends RecyclablePresenter$ViewHolder {
    public static final int VIEW_TYPE = R.layout.home_page_favicon_row_space;

    public GridSectionRowSeparatorViewHolder(View view) {
        super(view);
    }
}
