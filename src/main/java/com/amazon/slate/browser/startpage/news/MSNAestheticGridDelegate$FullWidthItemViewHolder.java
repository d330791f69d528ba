/*
 * Binds one trending item into a card. The thumbnail, title and provider name go through the
 * inherited bindItemWithImage with the requester given at construction, and the provider logo goes
 * to the inherited favicon view. Each image request made while binding is added to the inherited
 * mImageRequests list. Horizontal margins are applied to the whole view on every bind. cleanUp
 * drops the thumbnail image and the click handlers, so a reused holder shows nothing of its old
 * item.
 */
package com.amazon.slate.browser.startpage.news;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.slate.browser.startpage.ImageRequester;
import com.amazon.slate.browser.startpage.StartPageUtilsDelegate;
import com.amazon.slate.browser.startpage.news.viewmodel.FaviconItemViewHolder;
import com.amazon.slate.contentservices.MSNRequestHandler;

import gen.base_module.R;

/**
 * View holder that binds a trending item spanning the full width of the row.
 */
public final class MSNAestheticGridDelegate$FullWidthItemViewHolder extends FaviconItemViewHolder {
    public final TextView mTitleTextView;
    public final TextView mProviderNameTextView;
    public final ImageView mThumbnailImageView;
    public final View mEntireView;
    public final ImageRequester mRequester;

    public MSNAestheticGridDelegate$FullWidthItemViewHolder(View entireView,
            StartPageUtilsDelegate startPage, ImageRequester faviconRequester,
            ImageRequester requester, boolean isPrivateBrowsing, String... metricIds) {
        super(entireView, startPage, faviconRequester, R.id.provider_thumbnail, isPrivateBrowsing,
                metricIds);

        mTitleTextView = (TextView) entireView.findViewById(R.id.trending_title);
        mProviderNameTextView = (TextView) entireView.findViewById(R.id.provider_name);
        mThumbnailImageView = (ImageView) entireView.findViewById(R.id.trending_thumbnail);
        mEntireView = entireView;
        mRequester = requester;
    }

    public final void bind(
            MSNRequestHandler.MSNTrendingItem item, Bitmap placeholder, int horizontalMargin) {
        // Set before any request is made, so a reused holder stops showing the previous item's
        // thumbnail at once.
        mThumbnailImageView.setImageBitmap(placeholder);

        mImageRequests.add(bindItemWithImage(item, mThumbnailImageView, mTitleTextView,
                mProviderNameTextView, mRequester, 0, mEntireView));

        mFaviconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImageRequests.add(mFaviconRequester.requestImage(item.mProviderLogoUrl, mFaviconView));

        // Margins apply only when the parent supplies margin-aware layout params. requestLayout is
        // needed because editing the params object in place does not by itself start a new layout.
        if (mEntireView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams =
                    (ViewGroup.MarginLayoutParams) mEntireView.getLayoutParams();
            marginLayoutParams.setMargins(
                    horizontalMargin, 0, horizontalMargin, 0);
            mEntireView.requestLayout();
        }
    }

    @Override
    public final void cleanUp() {
        super.cleanUp();
        mThumbnailImageView.setImageDrawable(null);

        mEntireView.setOnClickListener(null);
        mEntireView.setOnLongClickListener(null);
    }
}
