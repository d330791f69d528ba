package com.amazon.cloud9.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.amazon.cloud9.R;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.google.common.annotations.VisibleForTesting;

import java.lang.ref.WeakReference;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A subclass of {@link ImageView} that supports asynchronous image loading.
 */
public class LazyImageView extends ImageView {
    private static final Logger log = LoggerFactory.getLogger(LazyImageView.class);

    /**
     * The active load, if any.
     */
    @CheckForNull
    private AsyncFuture<Bitmap> loadFuture = null;

    /**
     * The manager used to load bitmaps, or null if not set.
     */
    @Nullable
    private BitmapManager bitmaps;

    /**
     * The resource id of a fail image that is shown when the bitmap loader
     * was unable to return the requested bitmap, or 0 if the current image
     * should remain.
     */
    private int failedImageResource = 0;

    /**
     * The animation that is used to set a loaded image.
     */
    private Animation loadedAnimation;

    /**
     * True if a bitmap is queued for loading, false if none.
     */
    private boolean needsLoad = false;

    /**
     * True if we can assume this view is visible and should load
     * bitmaps immediately when size dimensions are known.
     */
    private boolean assumeVisible = false;

    /**
     * True once the view has size dimensions.
     */
    private boolean hasDimensions = false;

    /**
     * The revision state of the next image bitmap to load and set.
     */
    private int revision = 0;

    /**
     * The Uri of the Bitmap to set when it loads.  Only valid during
     * a particular revision.
     */
    @Nullable
    private Uri bitmapUri = null;

    /**
     * The revision at which bitmapUri was set.
     */
    private int bitmapUriRevision = 0;

    /**
     * Ignore requestLayout while we are setting a bitmap because we know
     * that the size isn't changing.
     */
    private boolean ignoreLayout = false;

    /**
     * The handler used to send Runnables back to the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * The getGenerationId() of the last set bitmap. Useful for tests.
     */
    private int bitmapGenerationId = -1;

    /**
     * True while the failed image is shown.
     */
    private boolean isShowingFailedImage;

    public LazyImageView(Context context) {
        super(context);
    }

    public LazyImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LazyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray ta = context.obtainStyledAttributes(
                attrs, R.styleable.LazyImageView, defStyle, 0);
        try {
            // index 0: failed image resource
            failedImageResource = ta.getResourceId(0, 0);

            // index 1: loaded animation resource
            int loadedAnimationResource =
                    ta.getResourceId(1, 0);
            if (loadedAnimationResource != 0) {
                loadedAnimation = AnimationUtils.loadAnimation(context,
                        loadedAnimationResource);
            }
        } finally {
            ta.recycle();
        }
    }

    @Override
    protected void onDisplayHint(int hint) {
        if (hint == View.VISIBLE) {
            assumeVisible = true;
            if (hasDimensions) {
                loadImageBitmapIfNeeded();
            }
        } else {
            // Only acts while a load is in flight. needsLoad is set again so that the next VISIBLE
            // hint restarts the load for the same bitmapUri, and the partly shown image is
            // cleared.
            if (loadFuture != null) {
                needsLoad = true;
                loadFuture.cancel();
                loadFuture = null;

                clearAnimation();
                setImageBitmapInternal(null);
            }
        }
    }

    /**
     * Sets the bitmap if the revision matches.
     *
     * @param imageRevision The revision of the loaded bitmap.
     */
    private boolean setLoadedImageBitmap(int imageRevision, Bitmap bitmap) {
        // Results from an earlier revision are dropped. Returning false tells the unshared
        // listener that it still owns the bitmap and must recycle it.
        if (revision == imageRevision) {
            loadFuture = null;
            // The animation is cleared first so that it restarts from the beginning even if a
            // previous run is still playing.
            if (loadedAnimation != null) {
                clearAnimation();
                startAnimation(loadedAnimation);
            }
            setImageBitmapInternal(bitmap);
            return true;
        }
        return false;
    }

    /**
     * Shows the failed image if the revision matches.
     *
     * @param imageRevision The revision of the loaded bitmap.
     */
    private void showFailedImage(int imageRevision) {
        if (revision == imageRevision) {
            loadFuture = null;
        }
        // With no fail resource (0), or with a stale revision, the current image stays as it is.
        if (failedImageResource != 0 && revision == imageRevision) {
            if (loadedAnimation != null) {
                clearAnimation();
                startAnimation(loadedAnimation);
            }
            setImageResourceInternal(failedImageResource);
            isShowingFailedImage = true;
        }
    }

    /**
     * Starts loading the queued image bitmap, if one is needed.
     * Otherwise, returns immediately.
     */
    private void loadImageBitmapIfNeeded() {
        // bitmaps is non-null here, because needsLoad is only set after loadImageBitmapWhenVisible
        // has checked it. The current width and height are passed, so this should run only once a
        // size is known.
        if (needsLoad) {
            needsLoad = false;
            loadFuture = bitmaps.loadBitmap(bitmapUri, getWidth(), getHeight());
            loadFuture.addListener(new UnsharedBitmapListener(this));
        }
    }

    /**
     * Sets the animation that is displayed when a bitmap is loaded.
     *
     * @param loadedAnimation The animation, or null if none.
     */
    public void setLoadedAnimation(Animation loadedAnimation) {
        this.loadedAnimation = loadedAnimation;
    }

    /**
     * Sets the image resource that is shown when a bitmap fails to load.
     *
     * @param failedImageResource The fail image resource id, or 0 if none.
     */
    public void setFailedImageResource(int failedImageResource) {
        this.failedImageResource = failedImageResource;
    }

    /**
     * Sets the bitmap manager.
     *
     * @param bitmaps The bitmap manager.
     */
    public void setBitmapManager(BitmapManager bitmaps) {
        if (bitmaps == null) {
            throw new NullPointerException("bitmaps must be non-null");
        }
        this.bitmaps = bitmaps;
    }

    /**
     * @see #loadImageBitmap(Uri)
     */
    public void loadImageBitmapWhenVisible(Uri uri) {
        if (bitmaps == null) {
            throw new IllegalStateException("Must call setBitmapManager first.");
        }
        // load the bitmap if it's a different URL
        if (bitmapUriRevision != revision || ! uri.equals(bitmapUri)) {
            invalidateLoad();
            bitmapUri = uri;
            bitmapUriRevision = revision;
            needsLoad = true;
        }
    }

    /**
     * Invalidates all bitmaps, if any are pending.
     */
    private void invalidateLoad() {
        // Bumping the revision makes every outstanding listener's result stale, including results
        // from futures that ignore cancel.
        revision += 1;
        needsLoad = false;
        // Reset here, so callers that want it set must set it after calling this.
        assumeVisible = false;
        if (loadFuture != null) {
            loadFuture.cancel();
            loadFuture = null;
        }
        // NOTE: other futures may still complete, but their results will be
        // ignored because their revision will no longer match.
    }

    /**
     * Sets the already-loaded shared bitmap to the view and cancels any previously requested load.
     *
     * @param uri The Uri to record with the view.
     * @param shared the shared bitmap to set
     */
    public void setImageBitmap(Uri uri, AsyncFuture<Bitmap> shared) {
        // The uri and revision must be updated before the listener is created, because the
        // listener snapshots both in its constructor. needsLoad stays false, so no load is
        // started.
        invalidateLoad();
        bitmapUri = uri;
        bitmapUriRevision = revision;
        shared.addListener(new SharedBitmapListener(this));
    }

    /**
     * Loads the image bitmap from a URI hint.  Assumes that the view has
     * already been identified as visible on screen.
     *
     * @param uri The Uri of the bitmap.
     */
    public void loadImageBitmap(Uri uri) {
        loadImageBitmapWhenVisible(uri);

        // This must follow loadImageBitmapWhenVisible, whose invalidateLoad clears assumeVisible.
        assumeVisible = true;
        // Without a size yet, onSizeChanged starts the load once the first size arrives.
        if (hasDimensions) {
            loadImageBitmapIfNeeded();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Only the first size change starts a load. Later resizes do not reload at the new size.
        if (assumeVisible && ! hasDimensions) {
            loadImageBitmapIfNeeded();
        }
        hasDimensions = true;
    }

    @Override
    public void setImageResource(int resId) {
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

    public void setImageBitmapInternal(@CheckForNull Bitmap bm) {
        // -1 marks that no bitmap is set.
        bitmapGenerationId = bm == null ? -1 : bm.getGenerationId();
        isShowingFailedImage = false;
        // super.setImageDrawable may call requestLayout. This flag suppresses that call, and the
        // finally block resets it even if setting the drawable throws.
        ignoreLayout = true;
        try {
            // use BitmapDrawable so that density is preserved
            super.setImageDrawable(new BitmapDrawable(getResources(), bm));
        } finally {
            ignoreLayout = false;
        }
    }

    public void setImageResourceInternal(int resId) {
        super.setImageResource(resId);
    }

    @Override
    public void requestLayout() {
        if (! ignoreLayout) {
            super.requestLayout();
        }
    }

    @VisibleForTesting
    int getBitmapGenerationId() {
        return bitmapGenerationId;
    }

    @VisibleForTesting
    boolean isShowingFailedImage() {
        return isShowingFailedImage;
    }

    private static abstract class AbstractBitmapListener
            extends AsyncFuture.AbstractListener<Bitmap> {
        protected final Handler handler;
        protected final Uri bitmapUri;
        protected final int revision;
        protected final WeakReference<LazyImageView> viewRef;

        /**
         * The revision and uri are captured now, so a result is applied only if the view has not
         * moved to a newer revision in the meantime.
         */
        public AbstractBitmapListener(LazyImageView view) {
            this.handler = view.handler;
            this.bitmapUri = view.bitmapUri;
            this.revision = view.revision;
            // A weak reference lets a pending load outlive a discarded view without keeping it
            // alive. If the view is gone, the result is dropped.
            viewRef = new WeakReference<LazyImageView>(view);
        }

        @Override
        public void onFailure(Throwable t) {
            log.warn("Error loading bitmap");
            if (log.isDebugEnabled()) {
                log.debug("Error loading bitmap " + bitmapUri, t);
            }
            // Listener callbacks may arrive on any thread. View changes are posted to the view's
            // handler.
            handler.post(new Runnable() {
                @Override public void run() {
                    LazyImageView view = viewRef.get();
                    if (view != null) {
                        view.showFailedImage(revision);
                    }
                }
            });
        }
    }

    /**
     * The Bitmap is shared, so it is never recycled here.
     */
    private static class SharedBitmapListener extends AbstractBitmapListener {

        public SharedBitmapListener(LazyImageView view) {
            super(view);
        }

        @Override
        public void onSuccess(final Bitmap bitmap) {
            // A stale or orphaned shared bitmap is simply dropped, never recycled.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LazyImageView view = viewRef.get();
                    if (view != null) {
                        view.setLoadedImageBitmap(revision, bitmap);
                    }
                }
            });
        }
    }

    /**
     * The Bitmap is owned by this view, so it is recycled whenever it is not set.
     */
    private static class UnsharedBitmapListener extends AbstractBitmapListener {

        public UnsharedBitmapListener(LazyImageView view) {
            super(view);
        }

        @Override
        public void onSuccess(final Bitmap bitmap) {
            // Recycle the bitmap if it could not be posted or was not used.
            if (! handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LazyImageView view = viewRef.get();
                        // An unused bitmap, either because the view was collected or because the
                        // revision is stale, is recycled here.
                        if (view == null || ! view.setLoadedImageBitmap(revision, bitmap)) {
                            bitmap.recycle();
                        }
                    }
                })) {
                bitmap.recycle();
            }
        }
    }
}
