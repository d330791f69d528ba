/*
 * Serves two roles: the failed-search state, which adds one no-result row, and the image-load
 * callback, which sets a fetched bitmap on an image view.
 */
package com.amazon.slate.browser.startpage.shopping;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.amazon.slate.browser.startpage.ImageRequest;

public final class SearchPresenter$EmptyStateDelegate implements SearchPresenter$ResultStateDelegate,
        ImageRequest.Callback {
    /**
     * Holds a SearchPresenter when used as the result state and an ImageView when passed to an
     * ImageRequest; each method casts it to the type its caller supplied.
     */
    public final Object owner;

    public SearchPresenter$EmptyStateDelegate(Object owner) {
        this.owner = owner;
    }

    @Override
    public void clear() {
        ((SearchPresenter) owner).clearResults();
    }

    @Override
    public int getContentViewType(int i) {
        return SearchPresenter.NO_RESULT_VIEW_TYPE;
    }

    @Override
    public int getSize() {
        return 1;
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        if (bitmap != null) {
            ((ImageView) owner).setImageBitmap(bitmap);
        }
    }
}
