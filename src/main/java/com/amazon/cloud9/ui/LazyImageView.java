package com.amazon.cloud9.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.amazon.cloud9.R;
import com.amazon.cloud9.concurrency.AsyncFuture;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ImageView that loads its bitmap from a URI through BitmapManager when it is shown. revision
 * counts invalidations. Every async result carries the revision its load started at and is dropped
 * if the view has moved on.
 */
public class LazyImageView extends ImageView {
    private static final Logger log = LoggerFactory.getLogger(LazyImageView.class);

    private BitmapManager bitmaps;

    private Handler handler;
    private int revision;
    /**
     * The revision when bitmapUri was set. After any setImage call it differs from revision, so
     * even the same URI loads again.
     */
    private int bitmapUriRevision;
    private Uri bitmapUri;
    private boolean hasDimensions;
    /**
     * Set by loadImageBitmap: load at the first size change without waiting for a VISIBLE display
     * hint.
     */
    private boolean assumeVisible;
    /**
     * When set to true, something has changed such that the view is dirty and needs
     * to be reloaded when made visible again.
     */
    private boolean needsLoad;
    private int failedImageResource;
    private Animation loadedAnimation;
    /**
     * Memory pressure may clear this, in which case the next load fetches again.
     */
    private SoftReference<Bitmap> cachedLoadedBitmap;
    private AsyncFuture<Bitmap> loadFuture;

    public LazyImageView(Context context) {
        super(context);
        handler = new Handler();
        revision = 0;
        // Starts as an empty reference so that get() can be called before any load.
        cachedLoadedBitmap = new SoftReference<Bitmap>(null);
        loadFuture = null;
    }

    public LazyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        handler = new Handler();
        revision = 0;
        cachedLoadedBitmap = new SoftReference<Bitmap>(null);
        loadFuture = null;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LazyImageView, defStyle, 0);
        try {
            // 0 means no failure image, and showFailedImage then does nothing.
            failedImageResource = a.getResourceId(0, 0);
            int loadedAnimationResource = a.getResourceId(1, 0);
            if (loadedAnimationResource != 0) {
                loadedAnimation = AnimationUtils.loadAnimation(context, loadedAnimationResource);
            }
        } finally {
            a.recycle();
        }
    }

    public LazyImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDisplayHint(int hint) {
        if (hint == VISIBLE) {
            assumeVisible = true;
            if (hasDimensions) {
                loadImageBitmapIfNeeded();
            }
        } else {
            // Note that either this is a reloaded view, in which case the loaded
            // bitmap is gone and this code path is a no-op, or a new view where next
            // time we need to reload this view via needsLoad = true.
            if (loadFuture != null) {
                // loadFuture is not cleared when a load finishes, so hiding a loaded view also
                // drops its image. needsLoad makes the next VISIBLE hint restore it from the cache
                // or reload.
                needsLoad = true;
                loadFuture.cancel();
                loadFuture = null;

                clearAnimation();
                setImageBitmapInternal(null);
            }
        }
    }

    /**
     * This method should only be called by a callback from the Handler
     * as the last part of the BitmapListener when the bitmap load is complete.
     * 
     * WARNING! Be sure to recycle the loadedBitmap if this method returns false.
     *
     * @return true if the bitmap was loaded successfully and set, false if the loaded
     *      bitmap will not be displayed because this view is stale
     */
    private boolean setLoadedImageBitmap(int loadedRevision, Bitmap loadedBitmap) {
        // A result from an older revision is refused. The caller must then recycle it.
        if (revision == loadedRevision) {
            if (loadedAnimation != null) {
                clearAnimation();
                startAnimation(loadedAnimation);
            }

            cachedLoadedBitmap = new SoftReference<Bitmap>(loadedBitmap);
            setImageBitmapInternal(loadedBitmap);
            return true;
        } else {
            return false;
        }
    }

    /**
     * This method should only be called by a callback from the Handler
     * as the last part of the BitmapListener when the bitmap load is complete.
     */
    private void showFailedImage(int loadedRevision) {
        if (failedImageResource != 0 && revision == loadedRevision) {
            if (loadedAnimation != null) {
                clearAnimation();
                startAnimation(loadedAnimation);
            }

            setImageResourceInternal(failedImageResource);
        }
    }

    /**
     * Will load the image if a load is pending.
     */
    private void loadImageBitmapIfNeeded() {
        if (needsLoad) {
            // Cleared first so that repeated calls start at most one load.
            needsLoad = false;

            Bitmap cachedBitmap = cachedLoadedBitmap.get();
            if (cachedBitmap != null) {
                // Display our cached bitmap when we're made visible again if it's still cached
                setImageBitmapInternal(cachedBitmap);
            } else {
                // Trigger our async bitmap fetch, which will display the bitmap when completed.
                // The full view size is used for scaling.
                loadFuture = bitmaps.loadBitmap(bitmapUri, getWidth(), getHeight());
                // The bitmap belongs to this view only and is recycled if the view refuses it.
                loadFuture.addListener(new UnsharedBitmapListener(this));
            }
        }
    }

    public void setLoadedAnimation(Animation loadedAnimation) {
        this.loadedAnimation = loadedAnimation;
    }

    public void setFailedImageResource(int resId) {
        failedImageResource = resId;
    }

    public void setBitmapManager(BitmapManager bitmaps) {
        if (bitmaps == null) {
            throw new NullPointerException("bitmaps must be non-null");
        }
        this.bitmaps = bitmaps;
    }

    public void loadImageBitmapWhenVisible(Uri uri) {
        if (bitmaps == null) {
            throw new IllegalStateException("Must call setBitmapManager first.");
        }
        // The same URI at the same revision is a no-op, so binding a reused view again does not
        // restart its load.
        if (bitmapUriRevision != revision || !uri.equals(bitmapUri)) {
            invalidateLoad();
            bitmapUri = uri;
            bitmapUriRevision = revision;
            needsLoad = true;
        }
    }

    private void invalidateLoad() {
        // Bumping revision makes every pending listener's result stale.
        revision += 1;
        needsLoad = false;
        assumeVisible = false;
        cachedLoadedBitmap = new SoftReference<Bitmap>(null);

        if (loadFuture != null) {
            loadFuture.cancel();
            loadFuture = null;
        }
    }

    /**
     * Note the user of this method must check that the view is still valid --
     * this might not be the case if the view has been recycled already.
     */
    public void setImageBitmap(Uri uri, AsyncFuture<Bitmap> bitmapDrawableFuture) {
        invalidateLoad();

        bitmapUri = uri;
        bitmapUriRevision = revision;
        // Bitmaps from this future are never recycled here, even when stale. No loadFuture or
        // needsLoad is set, so display hints neither cancel nor reload this image.
        bitmapDrawableFuture.addListener(new SharedBitmapListener(this));
    }

    public void loadImageBitmap(Uri uri) {
        loadImageBitmapWhenVisible(uri);
        // Set after loadImageBitmapWhenVisible, whose invalidateLoad resets it.
        assumeVisible = true;
        // Usually, dimensions won't be set at the time loadImageBitmap is called and
        // we're instead called via onSizeChanged. However, if we already have
        // dimensions we immediately load the bitmap drawable.
        if (hasDimensions) {
            loadImageBitmapIfNeeded();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Must go / call loadImageBitmapIfNeeded after height/width set in order for scaling to work.
        // The few times we don't want to call loadImageBitmapIfNeeded is when we're not visible and
        // visible hasn't been called.
        if (assumeVisible && hasDimensions == false) {
            loadImageBitmapIfNeeded();
        }
        hasDimensions = true;
    }

    @Override
    public void setImageResource(int resId) {
        // Every public setter invalidates, so results of any pending load are discarded. The
        // Internal setters skip this and leave a load valid.
        invalidateLoad();
        setImageResourceInternal(resId);
    }

    @Override
    public void setImageURI(Uri uri) {
        invalidateLoad();
        super.setImageURI(uri);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        invalidateLoad();
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        invalidateLoad();
        setImageBitmapInternal(bm);
    }

    /**
     * Should be used internally instead of super.setImageBitmap.
     */
    public void setImageBitmapInternal(Bitmap bm) {
        // Goes to super directly, because the overridden setImageDrawable would invalidate the
        // load.
        super.setImageDrawable(new BitmapDrawable(getResources(), bm));
    }

    public void setImageResourceInternal(int resId) {
        super.setImageResource(resId);
    }

    private static abstract class AbstractBitmapListener extends AsyncFuture.AbstractListener<Bitmap> {
        protected final Handler handler;
        protected final Uri bitmapUri;
        protected final int revision;
        protected final WeakReference<LazyImageView> viewRef;

        public AbstractBitmapListener(LazyImageView view) {
            // Handler, URI and revision are captured when the listener is made, so results are
            // judged against the revision at load start.
            this.handler = view.handler;
            this.bitmapUri = view.bitmapUri;
            this.revision = view.revision;
            // Weak, so a pending load does not keep the view alive. If the view is collected, the
            // result is dropped.
            this.viewRef = new WeakReference<LazyImageView>(view);
        }

        @Override
        public void onFailure(Throwable exception) {
            log.warn("Error loading bitmap");
            if (log.isDebugEnabled()) {
                log.debug("Error loading bitmap " + bitmapUri, exception);
            }
            // Posted so that the view is touched only on the thread whose Handler it created.
            handler.post(new Runnable() {
                public void run() {
                    LazyImageView view = viewRef.get();
                    if (view != null) {
                        view.showFailedImage(revision);
                    }
                }});
        }
    }

    private static class SharedBitmapListener extends AbstractBitmapListener {
        public SharedBitmapListener(LazyImageView view) {
            super(view);
        }

        @Override
        public void onSuccess(final Bitmap bitmap) {
            handler.post(new Runnable() {
                public void run() {
                    LazyImageView view = viewRef.get();
                    if (view != null) {
                        view.setLoadedImageBitmap(revision, bitmap);
                    }
                }});
        }
    }

    private static class UnsharedBitmapListener extends AbstractBitmapListener {
        public UnsharedBitmapListener(LazyImageView view) {
            super(view);
        }

        @Override
        public void onSuccess(final Bitmap bitmap) {
            // post returns false when the handler's looper is quitting. The runnable then never
            // runs, so the bitmap is recycled below.
            boolean posted = handler.post(new Runnable() {
                public void run() {
                    LazyImageView view = viewRef.get();
                    if (view != null && view.setLoadedImageBitmap(revision, bitmap)) {
                        // OK, drawable accepted
                    } else {
                        // If we can't display the bitmap, recycle the bitmap to save memory
                        bitmap.recycle();
                    }
                }});

            if (!posted) {
                bitmap.recycle();
            }
        }
    }
}
