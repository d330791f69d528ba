package com.amazon.components.collections.utils;

import android.content.Context;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import java.util.Optional;
import java.util.concurrent.Executors;

public final class PicassoImageManager {
    public static volatile Optional sInstance = Optional.empty();
    private static volatile Picasso sPicasso;

    /**
     * Sets up a 50 MiB memory cache (52428800 = 50 * 1024 * 1024 bytes) and a pool of 10 loader
     * threads.
     */
    public PicassoImageManager(Context context) {
        Picasso.Builder builder = new Picasso.Builder(context)
                .memoryCache(new LruCache(52428800))
                .executor(Executors.newFixedThreadPool(10));
        sPicasso = builder.build();
    }

    /**
     * For a valid URL, uses imageColor as both the placeholder and the error image. Otherwise only
     * that resource is shown. In both cases the image is center-cropped to the view (the load waits
     * until the view is measured), and imageColor must be nonzero or this throws.
     */
    public static void loadImage(int imageColor, ImageView view, String imageUrl) {
        Picasso picasso = sPicasso != null ? sPicasso : Picasso.with(view.getContext());
        if (imageUrl != null && URLUtil.isValidUrl(imageUrl)) {
            picasso.load(imageUrl)
                    .placeholder(imageColor)
                    .error(imageColor)
                    .fit()
                    .centerCrop()
                    .into(view);
            return;
        }
        // A resource ID loads the resource itself.
        picasso.load(imageColor)
                .placeholder(imageColor)
                .noFade()
                .fit()
                .centerCrop()
                .into(view);
    }
}
