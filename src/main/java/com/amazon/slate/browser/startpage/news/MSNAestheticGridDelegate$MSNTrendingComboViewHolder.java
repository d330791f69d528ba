/*
 * Builds the combo view by inflating a section header, one card and three flags into the given
 * view group. Each item's thumbnail, title and provider name go into four-slot arrays, where slot
 * 0 is the card and slots 1 to 3 are the flags. The small and large image requesters and the popup
 * handler are stored for the binding code to use. cleanUp cancels four image requests, clears the
 * four thumbnails and removes click handlers from the card thumbnail, the flags and the see-more
 * label.
 */
package com.amazon.slate.browser.startpage.news;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.slate.browser.startpage.ImageRequest;
import com.amazon.slate.browser.startpage.ImageRequester;
import com.amazon.slate.browser.startpage.StartPageUtilsDelegate;
import com.amazon.slate.browser.startpage.news.viewmodel.ImageItemViewHolder;
import com.amazon.slate.browser.startpage.news.viewmodel.ItemViewHolder;

import gen.base_module.R;

/**
 * View holder for the combo layout: a section header, one card and three flags below it.
 */
public final class MSNAestheticGridDelegate$MSNTrendingComboViewHolder extends ImageItemViewHolder {
    public final TextView[] mTitleTextView = new TextView[4];
    public final TextView[] mProviderNameTextView = new TextView[4];
    public final ImageView[] mThumbnailImageView = new ImageView[4];
    public final View[] mFlagViews = new View[3];
    public final View mCardView;
    public final ImageRequester mSmallRequester;
    public final ImageRequester mLargeRequester;
    public final PopupHandler mPopupHandler;
    public final ImageRequest[] mRequest = new ImageRequest[4];
    public final TextView mHeaderView;
    public final TextView mTagline;
    public final TextView mSeeMoreView;

    public MSNAestheticGridDelegate$MSNTrendingComboViewHolder(View view,
            StartPageUtilsDelegate startPage, ImageRequester smallRequester,
            ImageRequester largeRequester, PopupHandler popupHandler, boolean isPrivateBrowsing,
            String... metricIds) {
        super(view, startPage, isPrivateBrowsing, metricIds);

        mSmallRequester = smallRequester;
        mLargeRequester = largeRequester;
        mPopupHandler = popupHandler;

        // The header holds section_title and section_tag_line.
        ItemViewHolder.inflateAndAdd((ViewGroup) view, R.layout.msn_aes_section_header, 0);

        mHeaderView = (TextView) view.findViewById(R.id.section_title);
        mTagline = (TextView) view.findViewById(R.id.section_tag_line);

        // The card's views are looked up only inside the inflated card, because the flags use the
        // same ids.
        mCardView = ItemViewHolder.inflateAndAdd(
                (ViewGroup) view, R.layout.msn_trending_combo_card, 1);
        mThumbnailImageView[0] = (ImageView) mCardView.findViewById(R.id.trending_thumbnail);
        mTitleTextView[0] = (TextView) mCardView.findViewById(R.id.trending_title);
        mProviderNameTextView[0] = (TextView) mCardView.findViewById(R.id.provider_name);

        // Every flag inflates the same layout, so its views are found within that flag's own view;
        // flag i lands in array slot i + 1.
        for (int i = 0; i < 3; i++) {
            mFlagViews[i] = ItemViewHolder.inflateAndAdd(
                    (ViewGroup) view, R.layout.msn_trending_combo_flag, 2);
            mThumbnailImageView[i + 1] =
                    (ImageView) mFlagViews[i].findViewById(R.id.trending_thumbnail);
            mTitleTextView[i + 1] = (TextView) mFlagViews[i].findViewById(R.id.trending_title);
            mProviderNameTextView[i + 1] =
                    (TextView) mFlagViews[i].findViewById(R.id.provider_name);
        }

        // Looked up on the whole view after all inflation is done, so the see-more label can come
        // from the combo layout or from any inflated child.
        mSeeMoreView = (TextView) view.findViewById(R.id.see_more);
    }

    @Override
    public final void cleanUp() {
        // Calls cancel on mRequest[0] to mRequest[3], so those entries must be set before the
        // holder is recycled.
        super.cleanUp();
        mSeeMoreView.setOnClickListener(null);
        // The loop handles slots 0 to 2 together with flags 0 to 2. Slot 3 is handled after the
        // loop, and the card's listeners are removed from its thumbnail in slot 0.
        for (int i = 0; i < 3; i++) {
            mRequest[i].cancel(itemView.getContext());
            mThumbnailImageView[i].setImageDrawable(null);
            mFlagViews[i].setOnClickListener(null);
            mFlagViews[i].setOnLongClickListener(null);
        }
        mRequest[3].cancel(itemView.getContext());
        mThumbnailImageView[3].setImageDrawable(null);
        mThumbnailImageView[0].setOnClickListener(null);
        mThumbnailImageView[0].setOnLongClickListener(null);
    }
}
