/*
 * Adapts a BadgeableCoverView to OnDrawableChangedListener, so each drawable the listener receives
 * becomes that view's cover drawable.
 */
package com.amazon.cloud9.widget;

import amazon.widget.BadgeableCoverView;

import android.graphics.drawable.Drawable;

import com.amazon.cloud9.ui.OnDrawableChangedListener;

/**
 * A OnDrawableChangedListener which forwards it's state changes to an
 * underlying {@link BadgeableCoverView}.
 */
public class BadgeableCoverViewOnDrawableChangedListener implements
        OnDrawableChangedListener {

    private final BadgeableCoverView badgeableCoverView;

    /**
     * The view is stored unchecked, so a null view fails only when setImageDrawable is first
     * called.
     */
    public BadgeableCoverViewOnDrawableChangedListener(BadgeableCoverView gridCoverView) {
        this.badgeableCoverView = gridCoverView;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        badgeableCoverView.setCoverDrawable(drawable);
    }
}
