package com.amazon.components.collections.utils;

import android.content.Context;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestCreator;

import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PicassoImageManager {
    public static volatile Optional sInstance = Optional.empty();

    /**
     * Sets up a 50 MiB memory cache (52428800 = 50 * 1024 * 1024 bytes) and a pool of 10 loader
     * threads.
     */
    public PicassoImageManager(Context context) {
        Picasso.Builder builder = new Picasso.Builder(context);
        LruCache cache = new LruCache(52428800);
        // Builder fields are set directly, so the builder's rule that each may be set only once is
        // checked here.
        if (builder.cache != null) {
            throw new IllegalStateException("Memory cache already set.");
        }
        builder.cache = cache;

        ExecutorService service = Executors.newFixedThreadPool(10);
        if (service == null) {
            throw new IllegalArgumentException("Executor service must not be null.");
        }
        if (builder.service != null) {
            throw new IllegalStateException("Executor service already set.");
        }
        builder.service = service;

        builder.build(); // and discard the result
    }

    /**
     * For a valid URL, uses imageColor as both the placeholder and the error image. Otherwise only
     * that resource is shown. In both cases the image is center-cropped to the view, and
     * imageColor must be nonzero or this throws.
     */
    public static void loadImage(int imageColor, ImageView view, String imageUrl) {
        if (imageUrl != null && URLUtil.isValidUrl(imageUrl)) {
            RequestCreator requestCreator = Picasso.with(view.getContext()).load(imageUrl);

            // The resource is checked twice because it serves both roles.
            if (imageColor == 0) {
                throw new IllegalArgumentException("Placeholder image resource invalid.");
            }
            requestCreator.placeholderResId = imageColor;

            if (imageColor == 0) {
                throw new IllegalArgumentException("Error image resource invalid.");
            }
            requestCreator.errorResId = imageColor;
            // Deferring waits until the view is measured so the image is resized to fit it; center
            // crop needs that size.
            requestCreator.deferred = true;

            Request.Builder data = requestCreator.data;
            if (data.centerInside) {
                throw new IllegalStateException("Center crop can not be used after calling centerInside");
            }

            data.centerCrop = true;
            requestCreator.into(view);
            return;
        }

        Picasso picasso = Picasso.with(view.getContext());
        picasso.getClass();
        if (imageColor == 0) {
            throw new IllegalArgumentException("Resource ID must not be zero.");
        }

        // A null URI with a resource ID loads the resource itself.
        RequestCreator requestCreator = new RequestCreator(picasso, null, imageColor);

        if (imageColor == 0) {
            throw new IllegalArgumentException("Placeholder image resource invalid.");
        }
        requestCreator.placeholderResId = imageColor;
        requestCreator.noFade = true;
        requestCreator.deferred = true;

        Request.Builder data = requestCreator.data;
        if (data.centerInside) {
            throw new IllegalStateException("Center crop can not be used after calling centerInside");
        }
        data.centerCrop = true;
        requestCreator.into(view);
    }
}
