/*
 * Looks up the views of a double-card layout once, at construction. The large card's thumbnail,
 * title and provider name go to slot 3 of each array, and the three flags' views go to slots 0 to
 * 2. The favicon view with id provider_thumbnail_0 is handed to the superclass. mEntireView is the
 * both_cards child, not the root view. cleanUp clears all four thumbnails and removes click
 * handlers from the flags and from the large card's thumbnail.
 */
package com.amazon.slate.browser.startpage.news;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.slate.browser.startpage.ImageRequester;
import com.amazon.slate.browser.startpage.StartPageUtilsDelegate;
import com.amazon.slate.browser.startpage.news.viewmodel.FaviconItemViewHolder;

import gen.base_module.R;

/**
 * View holder for the double card layout: a large card (index 3) and three flags (0 to 2).
 */
public final class MSNAestheticGridDelegate$MSNTrendingDoubleCardViewHolder extends FaviconItemViewHolder {
    public final TextView[] mTitleTextView = new TextView[4];
    public final TextView[] mProviderNameTextView = new TextView[4];
    public final ImageView[] mThumbnailImageView = new ImageView[4];
    public final View[] mFlagViews = new View[3];
    public final ImageRequester mLargeRequester;
    public final View mEntireView;

    public MSNAestheticGridDelegate$MSNTrendingDoubleCardViewHolder(View view,
            StartPageUtilsDelegate startPage, ImageRequester faviconRequester,
            ImageRequester largeRequester, boolean isPrivateBrowsing, String... metricIds) {
        // The favicon id passed here shares the _0 suffix used by the large card's views.
        super(view, startPage, faviconRequester, R.id.provider_thumbnail_0, isPrivateBrowsing,
                metricIds);

        mLargeRequester = largeRequester;
        mFlagViews[0] = view.findViewById(R.id.flag_1);
        mFlagViews[1] = view.findViewById(R.id.flag_2);
        mFlagViews[2] = view.findViewById(R.id.flag_3);
        // Ids with the _0 suffix belong to the large card and go to slot 3. The unsuffixed ids and
        // those ending in 1 and 2 below fill slots 0, 1 and 2.
        mThumbnailImageView[3] = (ImageView) view.findViewById(R.id.trending_thumbnail_0);
        mTitleTextView[3] = (TextView) view.findViewById(R.id.trending_title_0);
        mProviderNameTextView[3] = (TextView) view.findViewById(R.id.provider_name_0);
        mEntireView = view.findViewById(R.id.both_cards);
        mThumbnailImageView[0] = (ImageView) view.findViewById(R.id.trending_thumbnail);
        mTitleTextView[0] = (TextView) view.findViewById(R.id.trending_title);
        mProviderNameTextView[0] = (TextView) view.findViewById(R.id.provider_name);
        mThumbnailImageView[1] = (ImageView) view.findViewById(R.id.trending_thumbnail1);
        mTitleTextView[1] = (TextView) view.findViewById(R.id.trending_title1);
        mProviderNameTextView[1] = (TextView) view.findViewById(R.id.provider_name1);
        mThumbnailImageView[2] = (ImageView) view.findViewById(R.id.trending_thumbnail2);
        mTitleTextView[2] = (TextView) view.findViewById(R.id.trending_title2);
        mProviderNameTextView[2] = (TextView) view.findViewById(R.id.provider_name2);
    }

    @Override
    public final void cleanUp() {
        super.cleanUp();
        // Flags 0 to 2 line up with thumbnail slots 0 to 2, so one loop clears both; the large
        // card in slot 3 is cleared afterwards.
        for (int i = 0; i < 3; i++) {
            mThumbnailImageView[i].setImageDrawable(null);
            mFlagViews[i].setOnClickListener(null);
            mFlagViews[i].setOnLongClickListener(null);
        }
        mThumbnailImageView[3].setImageDrawable(null);

        mThumbnailImageView[3].setOnClickListener(null);
        mThumbnailImageView[3].setOnLongClickListener(null);
    }
}
