package com.amazon.cloud9.widget;

import amazon.widget.BadgeableCoverView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import edu.umd.cs.findbugs.annotations.SuppressWarnings;

import javax.annotation.CheckForNull;

/**
 * A {@link BadgeableCoverView} which supports a cold slip drawable.
 *
 * <p>When a cold slip drawable is set, getDrawingCache renders that drawable into a new
 * Bitmap instead of returning the view's own drawing cache.
 */
public class ColdSlipAwareBadgeableCoverView extends BadgeableCoverView {

    @CheckForNull
    private Drawable coldSlipDrawable = null;

    public ColdSlipAwareBadgeableCoverView(Context context) {
        super(context);
    }

    public ColdSlipAwareBadgeableCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColdSlipAwareBadgeableCoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Passing null restores the view's normal drawing cache.
     */
    public void setColdSlipDrawable(Drawable coldSlipDrawable) {
        this.coldSlipDrawable = coldSlipDrawable;
    }

    /**
     * With a cold slip set, each call allocates a new ARGB_8888 bitmap of the view's current size,
     * and autoScale is ignored. Before layout, when the width or height is zero, which
     * Bitmap.createBitmap rejects, the normal drawing cache is returned.
     */
    @Override
    @SuppressWarnings(value = "NP_NULL_ON_SOME_PATH",
                      justification = "Not possible to get a NPE from dereferencing coldSlipDrawable")
    public Bitmap getDrawingCache(boolean autoScale) {
        final Bitmap bitmap;
        if(coldSlipDrawable == null || getWidth() <= 0 || getHeight() <= 0) {
            bitmap = super.getDrawingCache(autoScale);
        } else {
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The bounds span the whole bitmap, so the drawable is stretched to fill the view.
            coldSlipDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            coldSlipDrawable.draw(canvas);
        }
        return bitmap;
    }
}
