/*
 * Caches references to one inflated collectable-page card's child views, together with its border
 * colors and widths resolved once from resources, so code that binds or restyles the card needs no
 * repeated lookups. A normal and a highlighted pair of color and pixel width are both kept, so the
 * caller can switch the border style by changing the stroke on mCardBorder.
 */
package com.amazon.components.collections.detail;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import gen.base_module.R;

/**
 * View holder object to contain a view that represents a {@link CollectablePage}.
 * The view is a card containing the webpage thumbnail, title, and favicon.
 */
public final class CollectablePageViewHolder extends DetailSectionItemViewHolder {
    public static final int DEFAULT_THUMBNAIL_RES_ID = R.mipmap.placeholder_page_thumbnail;

    public final ImageView mCloseOption;
    public final ImageView mPinnedIcon;
    public final ImageView mMenuOption;
    public final CardView mCardView;
    public final TextView mTitleView;
    public final ImageView mThumbnailView;
    public final ImageView mFaviconView;
    /**
     * This is the layout view's own background drawable, so stroke changes made through it show on
     * this card.
     */
    public final GradientDrawable mCardBorder;
    public final int mBorderColor;
    public final int mHighlightedBorderColor;
    public final int mBorderWidthPx;
    public final int mHighlightedBorderWidthPx;
    public final View mVerticalDivider;

    /**
     * Standard constructor, defined by the requirements of the ViewHolder base class.
     */
    public CollectablePageViewHolder(View itemView) {
        super(itemView);
        // The item view itself must be a CardView; any other root view makes this cast throw
        // ClassCastException.
        mCardView = (CardView) itemView;
        mTitleView = itemView.findViewById(R.id.page_title);
        mThumbnailView = itemView.findViewById(R.id.page_thumbnail);
        mFaviconView = itemView.findViewById(R.id.page_favicon);
        mCloseOption = itemView.findViewById(R.id.close_tab_btn);
        mPinnedIcon = itemView.findViewById(R.id.favorite_btn);
        mMenuOption = itemView.findViewById(R.id.menu_btn);
        // The layout must contain collectable_page_layout and its background must be a
        // GradientDrawable, otherwise this line throws.
        mCardBorder = (GradientDrawable) itemView.findViewById(R.id.collectable_page_layout).getBackground();
        // Colors are resolved against the context's theme at construction, so a later theme change
        // is not picked up by this holder.
        mBorderColor = itemView.getResources().getColor(R.color.collectable_page_card_border, itemView.getContext().getTheme());
        mHighlightedBorderColor = itemView.getResources().getColor(R.color.collectable_page_card_border_highlight, itemView.getContext().getTheme());
        // getDimensionPixelSize converts the dimension to a whole pixel count for the current
        // density.
        mBorderWidthPx = itemView.getResources().getDimensionPixelSize(R.dimen.collectable_page_card_border_width);
        mHighlightedBorderWidthPx = itemView.getResources().getDimensionPixelSize(R.dimen.collectable_page_card_border_highlight_width);
        mVerticalDivider = itemView.findViewById(R.id.vertical_divider);
    }
}
