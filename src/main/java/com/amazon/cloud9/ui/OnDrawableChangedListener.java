/*
 * Callback that receives a drawable to show, as ImageViewOnDrawableChangedListener does.
 */
package com.amazon.cloud9.ui;

import android.graphics.drawable.Drawable;

public interface OnDrawableChangedListener {
    void setImageDrawable(Drawable diffMap);
}
