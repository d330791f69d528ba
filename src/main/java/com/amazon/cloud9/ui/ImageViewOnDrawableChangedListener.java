/*
 * Adapts an ImageView to OnDrawableChangedListener: each drawable it receives goes straight to the
 * view's setImageDrawable, replacing what it showed.
 */
package com.amazon.cloud9.ui;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageViewOnDrawableChangedListener implements OnDrawableChangedListener {
    private final ImageView imageView;

    public ImageViewOnDrawableChangedListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void setImageDrawable(Drawable diffMap) {
        imageView.setImageDrawable(diffMap);
    }
}
