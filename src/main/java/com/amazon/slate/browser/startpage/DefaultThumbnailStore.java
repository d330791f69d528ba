/*
 * Produces and caches placeholder thumbnails of a requested size by centering the placeholder
 * bitmap on a filled background. from(Context) must run before getForSize, because it loads the
 * placeholder and color into the static generator that getForSize reads. All state is static, so
 * the cache and generator are shared by every instance for the life of the process.
 */
package com.amazon.slate.browser.startpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;


import gen.base_module.R;

import java.util.Hashtable;

public final class DefaultThumbnailStore {
    /**
     * Keyed by "WIDTHxHEIGHT" strings, for example "300x200"; no code here removes entries.
     */
    public static Hashtable sCachedDefaultThumbnails;
    public static DefaultThumbnailStore$DefaultThumbnailGenerator sDefaultThumbnailGenerator;
    public static DefaultThumbnailStore sDefaultThumbnailStore;

    static {
        DefaultThumbnailStore.sCachedDefaultThumbnails = new Hashtable();
    }

    /**
     * Lazily creates the singleton; the Context is used only while no generator exists, so later
     * contexts are ignored.
     */
    public static DefaultThumbnailStore from(Context context) {
        if (DefaultThumbnailStore.sDefaultThumbnailStore == null) {
            DefaultThumbnailStore defaultThumbnailStore = new DefaultThumbnailStore();
            if (DefaultThumbnailStore.sCachedDefaultThumbnails == null) {
                DefaultThumbnailStore.sCachedDefaultThumbnails = new Hashtable();
            }
            if (DefaultThumbnailStore.sDefaultThumbnailGenerator == null) {
                DefaultThumbnailStore$DefaultThumbnailGenerator generator =
                        new DefaultThumbnailStore$DefaultThumbnailGenerator();

                generator.mPlaceHolderThumbnail =
                        BitmapFactory.decodeResource(
                                context.getResources(), R.drawable.start_page_image_placeholder);
                generator.mBackgroundColor =
                        context.getColor(R.color.start_page_placeholder_image_background);
                DefaultThumbnailStore.sDefaultThumbnailGenerator = generator;
            }
            DefaultThumbnailStore.sDefaultThumbnailStore = defaultThumbnailStore;
        }
        return DefaultThumbnailStore.sDefaultThumbnailStore;
    }

    public static Bitmap getForSize(int targetWidth, int targetHeight) {
        Bitmap createBitmap;
        // Negative sizes return null without touching the cache.
        if (targetWidth < 0 || targetHeight < 0) {
            return null;
        }
        String key =
                String.valueOf(targetWidth) + "x" + String.valueOf(targetHeight);
        // A cache hit skips drawing, so every caller asking for that size gets the same bitmap
        // object.
        if (DefaultThumbnailStore.sCachedDefaultThumbnails.containsKey(key)) {
            return (Bitmap) DefaultThumbnailStore.sCachedDefaultThumbnails.get(key);
        }
        DefaultThumbnailStore$DefaultThumbnailGenerator generator =
                DefaultThumbnailStore.sDefaultThumbnailGenerator;
        Bitmap placeHolder = generator.mPlaceHolderThumbnail;
        int width = placeHolder.getWidth();
        int height = placeHolder.getHeight();
        // A target smaller than the placeholder in either dimension yields null and is not cached;
        // with a 40x40 placeholder, a 30x60 target returns null and each such call recomputes.
        if (targetWidth < width || targetHeight < height) {
            createBitmap = null;
        } else {
            createBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(createBitmap);
            canvas.drawColor(generator.mBackgroundColor);
            // Centers the placeholder: a 300x200 target and a 40x40 placeholder draw it at (130,
            // 80).
            canvas.drawBitmap(
                    placeHolder, (targetWidth - width) / 2.0f, (targetHeight - height) / 2.0f,
                    new Paint());
        }
        if (createBitmap != null) {
            DefaultThumbnailStore.sCachedDefaultThumbnails.put(key, createBitmap);
        }
        return createBitmap;
    }
}
