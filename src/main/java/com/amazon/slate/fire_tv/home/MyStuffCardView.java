/*
 * A focusable home-menu card that inflates a flip-card layout into itself and swaps which child
 * views are visible as focus moves. The constructor looks up the child views once and registers
 * the card as its own focus listener, so every focus change runs through handleFocusChange. When
 * focused, the card shows the site title and full URL, schedules selection of the URL view and
 * draws a focused border. When unfocused, it cancels that, shows the icon views again and picks a
 * border according to the solid-background flag.
 */
package com.amazon.slate.fire_tv.home;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.amazon.slate.IconFetcher;

import gen.base_module.R;

public final class MyStuffCardView extends CardView implements View.OnFocusChangeListener {
    public final TextView mFlipCardIconUrlView;
    public final ImageView mFlipCardIconView;
    public final ImageView mFlipCardBadgeView;
    public final ViewGroup mInfoArea;
    /**
     * When true, each focus change resets the card to full opacity.
     */
    public final boolean mIsHomeScreenV2TreatmentHomeBackgroundImage;
    /**
     * When true, an unfocused card has no background instead of the unfocused border.
     */
    public final boolean mIsHomeScreenV2TreatmentHomeBackgroundSolid;
    public final IconFetcher mIconFetcher;
    public final LinearLayout mLayout;
    public final TextView mSiteFullUrlView;
    public final TextView mSiteTitleView;
    public final TextView mTitleView;
    public final TextView mContentView;
    public HomeMenuContentProvider.ContentType mContentType;
    public Runnable mMarqueeAction;

    public MyStuffCardView(
            final ContextThemeWrapper context,
            final boolean isHomeScreenV2TreatmentHomeBackgroundSolid,
            final boolean isHomeScreenV2TreatmentHomeBackgroundImage,
            final IconFetcher iconFetcher) {
        super(context, null);
        setFocusable(true);
        // Because a root is passed, the layout is attached to this card and the card itself is
        // returned, so the lookups below search its new children.
        final View view = LayoutInflater.from(context).inflate(R.layout.home_menu_flip_card_view, this);
        mLayout = view.findViewById(R.id.flip_card_layout);
        mSiteTitleView = view.findViewById(R.id.flip_card_site_title);
        mSiteFullUrlView = view.findViewById(R.id.flip_card_site_full_url);
        mFlipCardIconView = view.findViewById(R.id.flip_card_icon);
        mFlipCardBadgeView = view.findViewById(R.id.flip_card_badge);
        mFlipCardIconUrlView = view.findViewById(R.id.flip_card_icon_url);
        mInfoArea = view.findViewById(R.id.flip_card_info_field);
        mTitleView = view.findViewById(R.id.flip_card_title_text);
        mContentView = view.findViewById(R.id.flip_card_content_text);
        setOnFocusChangeListener(this);
        mIsHomeScreenV2TreatmentHomeBackgroundSolid = isHomeScreenV2TreatmentHomeBackgroundSolid;
        mIsHomeScreenV2TreatmentHomeBackgroundImage = isHomeScreenV2TreatmentHomeBackgroundImage;
        mIconFetcher = iconFetcher;
    }

    /**
     * Ordinal 1 gives the most-visited icon and ordinal 2 the bookmark icon. Every other ordinal,
     * including 0, falls back to the last-visited icon.
     */
    public static int getImageResource(final HomeMenuContentModel content) {
        switch (content.mType.ordinal()) {
            case 1:
                return R.drawable.my_stuff_most_visited_icon;
            case 2:
                return R.drawable.my_stuff_bookmark_icon;
            default:
                return R.drawable.my_stuff_last_visited_icon;
        }
    }

    @Override
    public final void onFocusChange(final View view, final boolean gainFocus) {
        handleFocusChange(view, gainFocus);
    }

    public final void handleFocusChange(final View view, final boolean gainFocus) {
        // Selecting the URL view starts its marquee scrolling.
        if (mMarqueeAction == null) {
            // The runnable is built once and reused, so removeCallbacks on blur can match and
            // cancel the exact instance that was posted on focus.
            mMarqueeAction = () -> mSiteFullUrlView.setSelected(true);
        }
        if(gainFocus) {
            // The marquee starts only after the card has kept focus for 1500 ms.
            mSiteFullUrlView.postOnAnimationDelayed(mMarqueeAction, 1500);
            mLayout.setBackgroundResource(R.drawable.flip_card_border_focused);
        } else {
            // Cancelling first stops a pending selection from turning the marquee back on after
            // the card has lost focus.
            mSiteFullUrlView.removeCallbacks(mMarqueeAction);
            mSiteFullUrlView.setSelected(false);
            if (mIsHomeScreenV2TreatmentHomeBackgroundSolid) {
                // Resource id 0 clears the background.
                mLayout.setBackgroundResource(0);
            } else {
                mLayout.setBackgroundResource(R.drawable.flip_card_border_unfocused);
            }
        }
        if (mIsHomeScreenV2TreatmentHomeBackgroundImage) setAlpha(1.0f);
        // A focused card shows the title and URL texts and hides the icon, badge and icon-URL
        // views. Blur reverses this.
        mSiteTitleView.setVisibility(gainFocus ? VISIBLE : GONE);
        mSiteFullUrlView.setVisibility(gainFocus ? VISIBLE : GONE);
        mFlipCardIconView.setVisibility(gainFocus ? GONE : VISIBLE);
        mFlipCardBadgeView.setVisibility(gainFocus ? GONE : VISIBLE);
        mFlipCardIconUrlView.setVisibility(gainFocus ? GONE : VISIBLE);
    }
}
