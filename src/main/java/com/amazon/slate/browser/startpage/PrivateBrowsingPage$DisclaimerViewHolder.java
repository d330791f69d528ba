package com.amazon.slate.browser.startpage;

import android.view.View;

import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;

/** Simple view holder for the private browsing mode disclaimer. */
public final class PrivateBrowsingPage$DisclaimerViewHolder extends RecyclablePresenter$ViewHolder {
    /**
     * The disclaimer layout has no dynamic parts, so this holder only wraps the view.
     */
    public PrivateBrowsingPage$DisclaimerViewHolder(View view) {
        super(view);
    }
}
