/*
 * Describes the two row kinds the presenter defines itself, chosen by classId: 0 for a product
 * result and any other value for the no-result message. It supplies the layout id used as the view
 * type, a builder that wraps an inflated view in the matching holder, and the full-width flag.
 */
package com.amazon.slate.browser.startpage.shopping;

import android.view.View;
import android.widget.TextView;

import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewHolderBuilder;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewTypeDescriptor;

import gen.base_module.R;

public final class SearchPresenter$ViewTypeDescriptor implements ViewHolderFactory$ViewTypeDescriptor {
    /**
     * 0 selects the product-result row; every other value selects the no-result row.
     */
    public final int classId;

    public SearchPresenter$ViewTypeDescriptor(int classId) {
        this.classId = classId;
    }

    @Override
    public final ViewHolderFactory$ViewHolderBuilder getHolderBuilder() {
        switch (classId) {
            case 0:
                return new ViewHolderFactory$ViewHolderBuilder() {
                    @Override
                    public final RecyclablePresenter$ViewHolder build(View view) {
                        return new SearchPresenter$ResultViewHolder(view);
                    }
                };
            // The no-result holder gets its message view here instead of in its constructor, so
            // bindViewHolder can set the text directly.
            default:
                return new ViewHolderFactory$ViewHolderBuilder() {
                    @Override
                    public final RecyclablePresenter$ViewHolder build(View view) {
                        SearchPresenter$NoResultViewHolder holder = new SearchPresenter$NoResultViewHolder(view);
                        holder.mErrorResultMessage = (TextView) view.findViewById(R.id.no_result_error_message);
                        return holder;
                    }
                };
        }
    }

    /**
     * Returns layout resource ids, which are the same values SearchPresenter uses as view types in
     * getItemViewTypeAt and bindViewHolder.
     */
    @Override
    public final int getViewType() {
        switch (classId) {
            case 0:
                return SearchPresenter.RESULT_VIEW_TYPE;
            default:
                return SearchPresenter.NO_RESULT_VIEW_TYPE;
        }
    }

    @Override
    public final boolean isFullWidth() {
        // Both kinds span the full list width.
        switch (classId) {
            case 0:
                return true;
            default:
                return true;
        }
    }
}
