package com.amazon.cloud9.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.amazon.cloud9.R;
import com.amazon.cloud9.provider.BrowserProvider;
import com.amazon.sics.FileIdentifiers;
import com.amazon.sics.IFileIdentifier;
import com.amazon.sics.ISicsCache;
import com.amazon.sics.ISicsImage;
import com.amazon.sics.ISicsObserver;
import com.amazon.sics.SicsError;
import com.amazon.sics.SicsException;
import com.amazon.sics.SicsImageState;
import com.google.common.annotations.VisibleForTesting;

import java.io.File;
import java.io.FileNotFoundException;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An ImageView that uses SICS functionality to fetch thumbnails.
 */
public class SicsImageView extends ColdSlipAwareImageView {

    private static final Logger log = LoggerFactory
            .getLogger(SicsImageView.class);

    /**
     * The SICS cache instance used to acquire and release thumbnails.
     */
    private ISicsCache imageCache;

    /**
     * The file to request thumbnails of. Can be <code>null</code> for no
     * thumbnail.
     */
    @CheckForNull
    private IFileIdentifier imageFile;

    /**
     * If set to <code>true</code>, {@link #requestLayout()} will ignore the
     * request_layout call. Should normally be set to <code>false</code>.
     */
    private boolean ignoreLayout = false;

    /**
     * <code>true</code> if this view is currently visible on the screen.
     */
    private boolean isVisible = false;

    /**
     * <code>true</code> if the failed drawable is currently being
     * shown instead of the real thumbnail.
     */
    private boolean isShowingFailedDrawable = false;

    /**
     * Listens for SICS image changes to update this view's drawable.
     */
    private final ISicsObserver imageCacheObserver = new ISicsObserver() {
        @Override
        public void onSicsImageChanged(ISicsImage image) {
            // While the failed drawable is shown, later image changes are dropped so they cannot
            // replace it. onVisible clears the flag again.
            if (!isShowingFailedDrawable) {
                setImageDrawableInternal(image.getDrawable());
            }
        }

        @Override
        public void onSicsReady() {
        }

        @Override
        public void onSicsError(ISicsImage image, SicsError error) {
            log.error(error.getDescription());

            // Only an open-file error with a configured failed drawable changes what is shown.
            // Other errors are only logged and leave the current drawable in place.
            if ((error.getErrorType() == SicsError.Type.OpenFileError)
                    && (failedDrawable != null)) {
                isShowingFailedDrawable = true;

                setImageDrawableInternal(failedDrawable);
            }
        }
    };

    /**
     * Drawable to show if the thumbnail could not get opened. If
     * <code>null</code>, there will not be any thumbnail displayed.
     */
    @Nullable
    private final Drawable failedDrawable;

    /**
     * Same as {@link ColdSlipAwareImageView#ColdSlipAwareImageView(Context)}.
     */
    public SicsImageView(Context context) {
        super(context);

        // Without attributes there is no failed drawable, so open-file errors are only logged.
        failedDrawable = null;
    }

    /**
     * Same as
     * {@link ColdSlipAwareImageView#ColdSlipAwareImageView(Context, AttributeSet, int)}
     * , with support for custom attributes for what to show when the thumbnail
     * could not get opened.
     */
    public SicsImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SicsImageView, defStyle, 0);

        try {
            // Index 0 is the first attribute of the SicsImageView styleable, or null when unset.
            // The same drawable is also used as the cold-slip drawable.
            failedDrawable = a.getDrawable(0);

            setColdSlipDrawable(failedDrawable);
        } finally {
            // Recycled in finally so the TypedArray is returned even if reading or
            // setColdSlipDrawable throws.
            a.recycle();
        }
    }

    /**
     * Same as
     * {@link ColdSlipAwareImageView#ColdSlipAwareImageView(Context,
     * AttributeSet)}
     * .
     */
    public SicsImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Called as per {@link android.view.View#onDisplayHint}.
     */
    @Override
    @VisibleForTesting
    public void onDisplayHint(int hint) {
        // Any hint other than VISIBLE releases the image.
        if (hint == View.VISIBLE) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    /**
     * May be set only once; a second call throws, even with the same instance. It must be set
     * before setSicsFile or a display hint with a file, since both use it.
     */
    public void setImageCache(ISicsCache imageCache) {
        if (this.imageCache != null) {
            throw new IllegalStateException(
                    "Cannot call setSicsCache multiple times.");
        }

        this.imageCache = imageCache;
    }

    /**
     * Sets the file of the thumbnail to request.
     */
    public void setSicsFile(
            @CheckForNull IFileIdentifier imageFile) {
        try {
            // The old file is released while imageFile still names it. Then the field is swapped,
            // and the new file is acquired only if the view was visible. All of this happens in
            // one transaction.
            imageCache.startTransaction("setImageFile");
            boolean wasVisible = isVisible;
            onInvisible(); // release the old image
            this.imageFile = imageFile;
            if (wasVisible) {
                onVisible();
            }
            imageCache.commitTransaction();
        } catch (SicsException caught) {
            // A SicsException is not expected here and surfaces as an AssertionError.
            throw new AssertionError(caught);
        }
    }

    private void onVisible() {
        isVisible = true;
        // Every acquisition resets the failed state, so a new file or a re-shown view tries to
        // load again.
        isShowingFailedDrawable = false;

        if (imageFile != null) {
            try {
                imageCache.startTransaction("acquireImage");
                ISicsImage image = imageCache.get(imageFile);

                // The observer is registered before Available is requested so the resulting change
                // is not missed. The current drawable is then set directly in case it is already
                // loaded.
                image.registerObserver(imageCacheObserver);
                image.requestImageState(SicsImageState.Available);

                setImageDrawableInternal(image.getDrawable());

                imageCache.commitTransaction();
            } catch (SicsException caught) {
                throw new AssertionError(caught);
            }
        }
    }

    private void onInvisible() {
        isVisible = false;

        if (imageFile != null) {
            try {
                // The drawable is cleared before the state is lowered to Downloaded, so the view
                // stops showing the image before it is released.
                setImageDrawableInternal(null);

                imageCache.startTransaction("releaseImage");
                ISicsImage image = imageCache.get(imageFile);

                image.deregisterObserver(imageCacheObserver);
                image.requestImageState(SicsImageState.Downloaded);

                imageCache.commitTransaction();
            } catch (SicsException caught) {
                throw new AssertionError(caught);
            }
        }
    }

    /**
     * Calls {@link #setImageDrawable(Drawable)} such that the ignore layout
     * value is set.
     */
    private void setImageDrawableInternal(@CheckForNull Drawable drawable) {
        // While this flag is set, requestLayout does nothing, so swapping the drawable triggers no
        // layout pass. The finally block resets it even if the setter throws.
        ignoreLayout = true;

        try {
            super.setImageDrawable(drawable);
        } finally {
            ignoreLayout = false;
        }
    }

    /**
     * Returns a {@link IFileIdentifier} corresponding to the given content URI.
     */
    public static IFileIdentifier getSicsFileForContentUri(
            Context context, Uri contentUri)
            throws FileNotFoundException {
        File file = BrowserProvider.constructFileFromUri(context, contentUri);

        // Stays 0 when the URI has no usable 'updated' parameter. For example, "?updated=12345"
        // gives 12345.
        long lastModified = 0;
        String updatedQuery = contentUri.getQueryParameter("updated");
        if (updatedQuery != null) {
            try {
                // A non-numeric value such as "abc" only logs a warning and keeps 0.
                lastModified = Long.valueOf(updatedQuery);
            } catch (NumberFormatException caught) {
                log.warn("Unexpected non-numeric 'updated' value of thumbnail URI: "
                        + updatedQuery);
            }
        }

        return FileIdentifiers.valueOf(file.getPath(), lastModified);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View#requestLayout()
     */
    @Override
    public void requestLayout() {
        // Layout requests are swallowed only while setImageDrawableInternal is running.
        if (!ignoreLayout) {
            super.requestLayout();
        }
    }
}
