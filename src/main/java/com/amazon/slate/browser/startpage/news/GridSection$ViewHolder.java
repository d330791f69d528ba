/*
 * Base holder for GridSection item cards: it finds the thumbnail view by the id it is given and
 * leaves binding each item to subclasses through onBind.
 */
package com.amazon.slate.browser.startpage.news;

import android.view.View;
import android.widget.ImageView;

import com.amazon.slate.browser.startpage.ImageRequest;
import com.amazon.slate.browser.startpage.ImageRequester;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.metrics.MetricReporter;

public abstract class GridSection$ViewHolder extends RecyclablePresenter$ViewHolder {
    public final ImageView mThumbnailImageView;
    public final ImageRequester mRequester;
    public ImageRequest mRequest;

    public GridSection$ViewHolder(View cardView, ImageRequester requester, int imageViewId) {
        super(cardView);
        this.mThumbnailImageView = (ImageView) cardView.findViewById(imageViewId);
        this.mRequester = requester;
    }

    public abstract void onBind(Object item, MetricReporter metricReporter);

    @Override
    public void cleanUp() {
        // A pending image request, if one was set, is cancelled with the view's context before the
        // thumbnail is cleared, because the view may be reused for another item.
        if (mRequest != null) {
            mRequest.cancel(itemView.getContext());
        }
        mThumbnailImageView.setImageDrawable(null);
    }
}
