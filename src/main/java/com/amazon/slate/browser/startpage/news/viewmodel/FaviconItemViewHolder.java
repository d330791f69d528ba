/*
 * Extends the image view holder with a favicon ImageView, found by the caller-supplied view id,
 * and keeps the ImageRequester given for favicons. cleanUp first runs the parent cleanup, which
 * cancels tracked image requests and resets click state. It then clears the favicon drawable so a
 * recycled view shows no stale icon.
 */
package com.amazon.slate.browser.startpage.news.viewmodel;

import android.view.View;
import android.widget.ImageView;

import com.amazon.slate.browser.startpage.ImageRequester;
import com.amazon.slate.browser.startpage.StartPageUtilsDelegate;

/**
 * View holder that can display a favicon in addition
 * to the image/text provided by {@link ImageItemViewHolder}.
 */
public abstract class FaviconItemViewHolder extends ImageItemViewHolder {
    public final ImageView mFaviconView;
    public final ImageRequester mFaviconRequester;

    public FaviconItemViewHolder(View itemView, StartPageUtilsDelegate startPageUtilsDelegate,
            ImageRequester faviconRequester, int faviconId, boolean category,
            String... experiments) {
        super(itemView, startPageUtilsDelegate, category, experiments);
        mFaviconRequester = faviconRequester;
        mFaviconView = itemView.findViewById(faviconId);
    }

    @Override
    public void cleanUp() {
        super.cleanUp();
        mFaviconView.setImageDrawable(null);
    }
}
