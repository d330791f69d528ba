/*
 * Holds the views of one titled carousel row, found once by id from the inflated layout. cleanUp
 * resets them so that another presenter can bind the same holder later.
 */
package com.amazon.slate.browser.startpage.recycler;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.amazon.slate.widget.CarouselView;
import com.amazon.slate.widget.CarouselView$NullPrefetcher;

import gen.base_module.R;

/**
 * This holder represents a titled carousel using a CarouselView.
 */
public final class CarouselPresenter$ViewHolder extends RecyclablePresenter$ViewHolder {
        public final View mSettingsBtn;
        public final TextView mCarouselTitleView;
        public final View mHeaderLine;
        public final CarouselView mCarouselView;

        public CarouselPresenter$ViewHolder(@NonNull View view) {
            super(view);

            mCarouselTitleView = (TextView) view.findViewById(R.id.carousel_title);
            mHeaderLine = view.findViewById(R.id.carousel_header_line);
            mSettingsBtn = view.findViewById(R.id.carousel_settings_btn);
            mCarouselView = (CarouselView) view.findViewById(R.id.recycler);
        }

        @Override
        public void cleanUp() {
            // Clearing the adapter and installing a no-op prefetcher stops this view from showing
            // or fetching content for the presenter that last bound it.
            mCarouselView.setAdapter(null);
            mCarouselView.mPrefetchHandler.mPrefetcher = new CarouselView$NullPrefetcher();
            mSettingsBtn.setOnClickListener(null);
            // Hidden by default; bindViewHolder shows it again only when the presenter has a
            // settings action.
            mSettingsBtn.setVisibility(View.GONE);
        }
}
