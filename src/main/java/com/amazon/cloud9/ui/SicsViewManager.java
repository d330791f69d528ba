/*
 * Binds one ISicsImage to a drawable listener and keeps an observer on that image only while the
 * owning view is attached to a window. setSicsImage moves the observer from the old image to the
 * new one and pushes the new image's current drawable straight away. The attach and detach
 * callbacks then register and deregister the observer. onViewRecycled drops the listener so later
 * image changes reach nothing. The isRegistered flag makes both register and deregister
 * idempotent, so this class never adds the observer to the same image twice.
 */
package com.amazon.cloud9.ui;

import android.view.View;

import com.amazon.sics.ISicsImage;
import com.amazon.sics.ISicsObserver;
import com.amazon.sics.SicsError;
import com.amazon.sics.SicsImageState;
import com.amazon.sics.SicsOperationProgress;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SicsViewManager implements View.OnAttachStateChangeListener {
    private static final Logger log = LoggerFactory.getLogger(SicsViewManager.class);
    @CheckForNull
    private ISicsImage image;
    private boolean isRegistered;
    @CheckForNull
    private OnDrawableChangedListener onDrawableChangedListener;

    private final ISicsObserver imageObserver = new ISicsObserver() {
        @Override
        public void onSicsImageChanged(ISicsImage image) {
            if (onDrawableChangedListener != null) {
                // The listener is called only on the change into Available. A Downloaded to
                // Available change pushes the drawable. An Available to Available change is
                // skipped, so the listener is not sent the same bitmap again. Any current state
                // other than Available is only logged.
                if (image.getImageState(SicsOperationProgress.Current) != SicsImageState.Available) {
                    log.info("current mode is not AVAILABLE, it is: " + image.getImageState(SicsOperationProgress.Current));
                } else if (image.getImageState(SicsOperationProgress.Previous) == SicsImageState.Available) {
                    log.info("previous mode was already at AVAILABLE, skipping callback");
                } else {
                    onDrawableChangedListener.setImageDrawable(image.getDrawable());
                }
            }
        }

        @Override
        public void onSicsReady() {
            // Ignore.
        }

        @Override
        public void onSicsError(ISicsImage image, SicsError error) {
            log.error(error.getDescription());
        }
    };

    public void setSicsImage(ISicsImage sicsImage,
            OnDrawableChangedListener listener) {
        // The observer must leave the old image before the field is replaced. Otherwise the old
        // image would keep calling back into this manager, and the manager would no longer be able
        // to deregister from it.
        deregisterObserver();
        this.image = sicsImage;
        registerObserver();

        onDrawableChangedListener = listener;
        // The listener must be non-null here. It gets the image's drawable at once, whatever the
        // image's state, so the view does not wait for the next change event.
        onDrawableChangedListener.setImageDrawable(sicsImage.getDrawable());
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        registerObserver();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        deregisterObserver();
    }

    /**
     * Can be called to release fields, including onDrawableChangedListener. Should be called
     * before the view is reused.
     */
    public void onViewRecycled() {
        // The image field is kept. A later attach registers the observer on it again, but with a
        // null listener its callbacks do nothing until setSicsImage supplies a new listener.
        onDrawableChangedListener = null;
        deregisterObserver();
    }

    // Internal
    private void deregisterObserver() {
        if (image != null && isRegistered) {
            image.deregisterObserver(imageObserver);
            isRegistered = false;
        }
    }

    private void registerObserver() {
        if (image != null && !isRegistered) {
            isRegistered = true;
            image.registerObserver(imageObserver);
        }
    }
}
