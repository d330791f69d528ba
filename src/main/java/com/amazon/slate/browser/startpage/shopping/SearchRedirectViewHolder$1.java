/*
 * Describes the redirect row to the recycler's factory: it reports
 * SearchRedirectViewHolder.VIEW_TYPE, asks for a full-width row, and supplies a builder that
 * creates the holder and wires its redirect button.
 */
package com.amazon.slate.browser.startpage.shopping;

import android.widget.TextView;

import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewHolderBuilder;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewTypeDescriptor;

import gen.base_module.R;

public final class SearchRedirectViewHolder$1 implements ViewHolderFactory$ViewTypeDescriptor {
    @Override
    public final int getViewType() {
        return SearchRedirectViewHolder.VIEW_TYPE;
    }

    @Override
    public final boolean isFullWidth() {
        return true;
    }

    @Override
    public final ViewHolderFactory$ViewHolderBuilder getHolderBuilder() {
        return (view) -> {
            SearchRedirectViewHolder holder = new SearchRedirectViewHolder(view);

            TextView redirectBtn = view.findViewById(R.id.redirect_btn);
            // The listener reads mStartPage, mRedirectUrl and mReporter at click time, so they can
            // be set after the holder is built. mStartPage must be set before the first click.
            redirectBtn.setOnClickListener((v) -> {
                holder.mStartPage.loadUrl(holder.mRedirectUrl);
                if (holder.mReporter != null) {
                    holder.mReporter.emitMetric(1, "AmazonRedirect");
                }
            });
            return holder;
        };
    }
}
