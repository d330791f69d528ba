package com.amazon.cloud9.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import javax.annotation.Nullable;

/**
 * ImageView that supports cold slipping. Cold slipping allows an arbitrary Drawable to be displayed in place of the
 * image views content.
 */
public class ColdSlipAwareImageView extends ImageView {

    /**
     * Coldslip drawable.
     */
    @Nullable
    private Drawable coldSlipDrawable = null;

    /**
     * {@inheritDoc}
     */
    public ColdSlipAwareImageView(Context context) {
        super(context);
    }

    /**
     * {@inheritDoc}
     */
    public ColdSlipAwareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * {@inheritDoc}
     */
    public ColdSlipAwareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the ColdSlip drawable that is currently displayed in place of the content of this view.
     * 
     * @param drawable
     *            The drawable that is currently being displayed in place of image content.
     */
    public void setColdSlipDrawable(Drawable drawable) {
        // Passing null restores the normal drawing cache.
        this.coldSlipDrawable = drawable;
    }

    /**
     * While a cold-slip drawable is set, each call allocates and returns a new bitmap instead of
     * the view's cached one.
     */
    @Override
    public Bitmap getDrawingCache(boolean autoScale) {
        Bitmap bitmap;

        // Before layout, getWidth or getHeight can be 0, and Bitmap.createBitmap rejects zero
        // dimensions.
        if (coldSlipDrawable == null || getWidth() <= 0 || getHeight() <= 0) {
            bitmap = super.getDrawingCache(autoScale);
        } else {

            // If coldslip drawable is being used, just draw that into the drawing cache. This will
            // cause the entire cache area to be drawn into, without regard to image size or ratio.
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            // The drawable is stretched over the whole bitmap, ignoring its intrinsic size and
            // aspect ratio.
            Canvas canvas = new Canvas(bitmap);
            coldSlipDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            coldSlipDrawable.draw(canvas);
        }

        return bitmap;
    }

}
