/*
 * Binds a section header: after the inherited title binding, only the first header shows its
 * tagline, and the columns argument becomes the whole view's left and right margin. The builder
 * must set mEntireView before bind runs, because bind reads it.
 */
package com.amazon.slate.browser.startpage.news;

import android.view.View;
import android.view.ViewGroup;

/**
 * Section header whose tagline visibility and horizontal margins are set when it is bound.
 */
public final class MSNAestheticGridDelegate$FlexHeaderViewHolder extends GridSection$HeaderViewHolder {
    public View mEntireView;

    public MSNAestheticGridDelegate$FlexHeaderViewHolder(View entireView) {
        super(entireView);
    }

    public final void bind(String title, int columns, boolean isFirstHeader) {
        bind(title);
        int visibility = isFirstHeader ? View.VISIBLE : View.GONE;
        mTagline.setVisibility(visibility);
        if (mEntireView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams =
                    (ViewGroup.MarginLayoutParams) mEntireView.getLayoutParams();
            marginLayoutParams.setMargins(columns, 0, columns, 0);
            mEntireView.requestLayout();
        }
    }
}
