/*
 * Holds the placeholder text view of the empty-list row, which BookmarksPage fills with a
 * no-results or empty-folder message when binding.
 */
package com.amazon.slate.browser.startpage.bookmarks;

import android.view.View;
import android.widget.TextView;

import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;

import gen.base_module.R;

public final class BookmarksPage$EmptyViewHolder extends RecyclablePresenter$ViewHolder {
    public final TextView mTextPlaceHolder;

    public BookmarksPage$EmptyViewHolder(View view) {
        super(view);
        mTextPlaceHolder = (TextView) view.findViewById(R.id.placeholder);
    }
}
