/*
 * Supplies a Bitmap to whoever asks for it.
 */
package com.amazon.cloud9;

import android.graphics.Bitmap;

import com.amazon.cloud9.annotation.NonnullByDefault;

@NonnullByDefault
public interface BitmapPromise {
    Bitmap getBitmap();
}
