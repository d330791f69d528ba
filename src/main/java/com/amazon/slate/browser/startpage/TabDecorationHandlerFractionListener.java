/*
 * Animation update listener that cross-fades the two stacked tab images. On the same fraction it
 * also blends the tab layout's background, text and indicator colors, just as
 * TabDecorationHandlerColorListener does. The image views are used without a check, so the
 * decoration must have been built with an image handler. The color work is skipped when there is
 * no color handler. mIsSelected sets the direction of both fades.
 */
package com.amazon.slate.browser.startpage;

import android.animation.ValueAnimator;
import android.support.design.widget.TabLayout;
import android.widget.ImageView;

import gen.base_module.R;

/**
 * Listener put in place to animate fractional/opaque animation transitions.
 */
public final class TabDecorationHandlerFractionListener
        implements ValueAnimator.AnimatorUpdateListener {
    private final TabDecorationHandler decorationHandler;

    public TabDecorationHandlerFractionListener(TabDecorationHandler decorationHandler) {
        this.decorationHandler = decorationHandler;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        TabDecorationHandler d = decorationHandler;
        float animatedValue = animation.getAnimatedFraction();
        // Example at fraction 0.25 while selecting: the selected image has alpha 0.25 and the
        // unselected 0.75; deselecting swaps them, so the two alphas always sum to 1.
        if (d.mIsSelected) {
            d.mImageHandler.mSelectedImageView.setAlpha(animatedValue);
            d.mImageHandler.mUnselectedImageView.setAlpha(1.0f - animatedValue);
        } else {
            d.mImageHandler.mSelectedImageView.setAlpha(1.0f - animatedValue);
            d.mImageHandler.mUnselectedImageView.setAlpha(animatedValue);
        }
        TabDecorationHandler$ColorHandler h = d.mColorHandler;
        if (h != null) {
            TabLayout l = d.mTabLayout;
            boolean s = d.mIsSelected;
            // Same color blending as the color listener: start and end colors are picked by
            // mIsSelected and interpolated in gamma space by getAnimatedColor.
            l.setBackgroundColor(h.getAnimatedColor(
                    animatedValue,
                    s ? h.mUnselectedBackgroundColor : h.mSelectedBackgroundColor,
                    s ? h.mSelectedBackgroundColor : h.mUnselectedBackgroundColor));
            // The normal text color blends the foreground pair; the selected text color blends the
            // indicator pair.
            l.setTabTextColors(
                    h.getAnimatedColor(
                            animatedValue,
                            s ? h.mUnselectedForegroundColor : h.mSelectedForegroundColor,
                            s ? h.mSelectedForegroundColor : h.mUnselectedForegroundColor),
                    h.getAnimatedColor(
                            animatedValue,
                            s ? h.mUnselectedTabIndicatorColor : h.mSelectedTabIndicatorColor,
                            s ? h.mSelectedTabIndicatorColor : h.mUnselectedTabIndicatorColor));
            l.setSelectedTabIndicatorColor(
                    h.getAnimatedColor(
                            animatedValue,
                            s ? h.mUnselectedTabIndicatorColor : h.mSelectedTabIndicatorColor,
                            s ? h.mSelectedTabIndicatorColor : h.mUnselectedTabIndicatorColor));
            // When both drawable ids are set, the unselected image view's resource is replaced on
            // every frame: mDrawableId while selecting, mUnselectedDrawableId otherwise.
            if(h.mDrawableId != 0 && h.mUnselectedDrawableId != 0) {
                ImageView iv = (ImageView) l.findViewById(R.id.amazon_unselected);
                iv.setImageResource(s ? h.mDrawableId : h.mUnselectedDrawableId);
            }
        }
    }
}
