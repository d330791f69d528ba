/*
 * Holds the dismiss and accept buttons of the cloud bookmarks banner so CloudBookmarksTutorial can
 * attach click handlers in bind. cleanUp detaches those handlers, so a recycled view no longer
 * calls back into that tutorial.
 */
package com.amazon.slate.browser.startpage.bookmarks;

import android.view.View;

import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;

import gen.base_module.R;

public final class CloudBookmarksTutorial$ViewHolder extends RecyclablePresenter$ViewHolder {
    public final View mDismiss;
    public final View mAccept;

    public CloudBookmarksTutorial$ViewHolder(View itemView) {
        super(itemView);
        mDismiss = itemView.findViewById(R.id.no_thanks);
        mAccept = itemView.findViewById(R.id.learn_more);
    }

    @Override
    public void cleanUp() {
        mDismiss.setOnClickListener(null);
        mAccept.setOnClickListener(null);
    }
}
