/*
 * Holds the three views of one banner card: the image, the dismiss icon and the HTML WebView,
 * which BannerPresenter.bindViewHolder fills for either banner type. cleanUp drops the bitmap and
 * the click listeners, so the holder no longer references the banner image or its handlers.
 */
package com.amazon.slate.browser.startpage;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;

import gen.base_module.R;

public final class BannerPresenter$BannerHolder extends RecyclablePresenter$ViewHolder {

    public final ImageView mDismissView;
    public final WebView mBannerWebView;
    public final ImageView mBannerImageView;

    public BannerPresenter$BannerHolder(View view) {
        super(view);

        mBannerImageView = view.findViewById(R.id.image_banner);
        mDismissView = view.findViewById(R.id.dismiss_banner_button);
        mBannerWebView = view.findViewById(R.id.web_banner);
    }

    @Override
    public void cleanUp() {
        mBannerImageView.setImageBitmap(null);
        mBannerImageView.setOnClickListener(null);
        mDismissView.setOnClickListener(null);
    }

}
