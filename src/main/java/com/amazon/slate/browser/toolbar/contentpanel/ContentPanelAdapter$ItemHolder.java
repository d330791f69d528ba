/*
 * Base RecyclerView holder for content panel rows; subclasses fill the wrapped view from one item
 * through bind.
 */
package com.amazon.slate.browser.toolbar.contentpanel;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class ContentPanelAdapter$ItemHolder<C> extends RecyclerView.ViewHolder {
    public ContentPanelAdapter$ItemHolder(View view) {
        super(view);
    }

    public abstract void bind(ContentPanelPresenter<C> presenter, C item);
}
