/*
 * View holder for the read-more trending footer. It keeps the start page used to open trending
 * news and the button whose click listener cleanUp removes.
 */
package com.amazon.slate.browser.startpage.home;

import android.view.View;
import android.widget.TextView;

import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;

import org.chromium.chrome.browser.ui.native_page.BasicNativePage;

public final class MSNRowLayoutDelegate$TrendingNewsFooterViewHolder extends RecyclablePresenter$ViewHolder {
    public BasicNativePage mStartPage;
    public TextView mTextView;

    public MSNRowLayoutDelegate$TrendingNewsFooterViewHolder(View view) {
        super(view);
    }

    @Override
    public final void cleanUp() {
        // mTextView must be set before the holder is recycled, as the footer builder does.
        this.mTextView.setOnClickListener(null);
    }
}
