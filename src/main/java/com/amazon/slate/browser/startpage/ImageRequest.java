package com.amazon.slate.browser.startpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.collection.LruCache;

import com.amazon.experiments.Experiments;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Main wrapper class for image requesting and image cache storage/retrieval. Builds an ImageRequest
 * that loads an image resource at the given url, with given dimensions, so long as the request has
 * been started. Loaded images are kept in a shared in-memory cache.
 */
public final class ImageRequest implements Target
{
    /** Callback for image retrieval */
    public interface Callback {
        /**
         * Callback for image retrieval
         *
         * @param bitmap The resulting bitmap from the image request.
         */
        public void onSuccess(Bitmap bitmap);
    }

    public final String mUrl;
    public final int mWidth;
    public final int mHeight;
    public boolean mInProcess;
    public final Callback mCallback;
    public final boolean mShouldCenterInside;
    public final String mKey;
    public final LruCache mImageCache;

    /**
     * Create new ImageRequest instance and load the requested image in to the photo cache.
     *
     * @param url Network image url
     * @param width Desired image width
     * @param height Desired image height
     * @param callback Requesting class callback
     * @param shouldCenterInside Whether to perform a CenterInside transformation (see Picasso's
     *         documentation).
     */
    public ImageRequest(String url, int width, int height, Callback callback,
            boolean shouldCenterInside) {
        mUrl = url;
        mWidth = width;
        mHeight = height;
        mCallback = callback;
        mShouldCenterInside = shouldCenterInside;
        // Cache key is the url followed by the size, so url "a.png" at 100 by 50 gives
        // "a.png100x50". The same url at another size gets its own entry.
        mKey = url + width + "x" + height; // Define this instance's cache key
        LruCache cache = null;
        if (!ImageCache.sExperimentInitialized) {
            // Size the shared cache from the experiment treatment, capped at 80 and defaulting to 25
            try {
                int cacheSize = Integer.parseInt(
                        Experiments.getTreatment("NativeStartPageCacheSize", null));
                // Values 1 to 79 are used as they are, 80 or more become 80, and 0 or below fall
                // back to 25.
                if (cacheSize > 0 && cacheSize < 80) {
                    ImageCache.sCacheSize = cacheSize;
                } else if (cacheSize >= 80) {
                    ImageCache.sCacheSize = 80;
                } else {
                    ImageCache.sCacheSize = 25;
                }
            } catch (Exception e) {
                // This catches a missing treatment as well as a non-numeric one, since parseInt
                // throws on null.
                ImageCache.sCacheSize = 25;
            }
            // The size is read only once per process. The cache is created with the size at that
            // time and is never resized.
            ImageCache.sExperimentInitialized = true;
        }
        // Reuse the shared cache while it is still referenced, otherwise create a new one
        Reference weakCache = ImageCache.sWeakImageCache;
        // The shared cache is held only weakly here. Each live ImageRequest holds it strongly
        // through mImageCache, so it stays alive while any request exists.
        if (weakCache != null) {
            cache = (LruCache) weakCache.get();
        }
        if (cache == null) {
            // This runs on first use, or after every request has gone and the old cache was
            // collected. Any images cached before that are lost.
            cache = new LruCache(ImageCache.sCacheSize);
            ImageCache.sWeakImageCache = new WeakReference<>(cache);
        }
        mImageCache = cache;
    }

    /** Stop loading this request */
    public final void cancel(Context context) {
        // Calling this on a request that was never started, or has already finished, does nothing.
        if (!mInProcess) return;
        Picasso.with(context).cancelRequest(this);
        mInProcess = false;
    }

    /**
     * Start the image request for the image at mUrl, with the given mWidth and mHeight, and upon
     * retrieval, resize the retrieved bitmap to the given dimensions.
     *
     * @param context The context on which to run the request.
     */
    public final void start(Context context) {
        // This stops a request that is already running from being submitted a second time.
        if (mInProcess) return;

        // Look for image at this url and specified dimensions in cache, and return if found
        Bitmap bitmap = (Bitmap) mImageCache.get(mKey);
        if (bitmap != null) {
            // A cache hit calls the callback at once, on the calling thread, and mInProcess stays
            // false.
            mCallback.onSuccess(bitmap);
            return;
        }

        // If url was not found anywhere in cache, launch Picasso request to fetch and create the image
        if (mUrl != null && !mUrl.trim().isEmpty()) {
            // If the url is null or blank, nothing is loaded and the callback is never called.
            mInProcess = true;
            // Initialize Picasso network request at this class's url
            // The memory cache is neither read nor written (NO_CACHE and NO_STORE), the bitmap is
            // resized to the wanted size and this request is Picasso's target.
            RequestCreator creator = Picasso.with(context).load(mUrl)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .resize(mWidth, mHeight);
            if (mShouldCenterInside) {
                creator.centerInside();
            }
            creator.into(this);
        }
    }

    /** Picasso's answer: the bitmap goes into the local cache under this request's key and to the callback. */
    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        mImageCache.put(mKey, bitmap);
        mInProcess = false;
        mCallback.onSuccess(bitmap);
    }

    /** A failed load ends the request; the callback is not called. */
    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        mInProcess = false;
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {}
}
