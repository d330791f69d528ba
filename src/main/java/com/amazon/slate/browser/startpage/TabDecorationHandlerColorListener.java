/*
 * Animation update listener that moves the tab layout's background, text and indicator colors
 * between the unselected and selected sets. It uses the color handler's gamma-space interpolation.
 * When mIsSelected is true it runs from the unselected colors to the selected ones, and otherwise
 * the reverse; fraction 0 yields the start color and 1 the end color. Image alphas are left alone.
 * Nothing changes when the decoration has no color handler.
 */
package com.amazon.slate.browser.startpage;

import android.animation.ValueAnimator;
import android.support.design.widget.TabLayout;
import android.widget.ImageView;

import gen.base_module.R;

/**
 * Listener put in place to animate color transitions.
 * Note: We do not do fractional matching in this transition.
 */
public final class TabDecorationHandlerColorListener
        implements ValueAnimator.AnimatorUpdateListener {
    private final TabDecorationHandler decorationHandler;

    public TabDecorationHandlerColorListener(TabDecorationHandler decorationHandler) {
        this.decorationHandler = decorationHandler;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        TabDecorationHandler d = decorationHandler;
        float animatedValue = animation.getAnimatedFraction();
        TabDecorationHandler$ColorHandler h = d.mColorHandler;
        if (h != null) {
            TabLayout l = d.mTabLayout;
            boolean s = d.mIsSelected;
            // Example: selecting at fraction 0.5 from 0xFF000000 to 0xFFFFFFFF keeps alpha 255;
            // each channel meets at 0.5 in linear space, and 0.5^(1/2.2)·255 ≈ 186, giving
            // 0xFFBABABA.
            l.setBackgroundColor(h.getAnimatedColor(
                    animatedValue,
                    s ? h.mUnselectedBackgroundColor : h.mSelectedBackgroundColor,
                    s ? h.mSelectedBackgroundColor : h.mUnselectedBackgroundColor));
            // The normal text color blends the foreground pair, while the selected text color
            // blends the indicator pair.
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
            // The swap needs both ids to be non-zero; the unselected image view gets the new
            // resource outright on every update, not faded, with mDrawableId while selecting.
            if(h.mDrawableId != 0 && h.mUnselectedDrawableId != 0) {
                ImageView iv = (ImageView) l.findViewById(R.id.amazon_unselected);
                iv.setImageResource(s ? h.mDrawableId : h.mUnselectedDrawableId);
            }
        }
    }
}
