package com.amazon.cloud9.ui;

import com.amazon.cloud9.android.os.Handlers;
import com.amazon.sics.ISicsCache;
import com.amazon.sics.ISicsImage;
import com.amazon.sics.ISicsObserver;
import com.amazon.sics.SicsError;

/**
 * A SicsReadyObserver will call {@link #onSicsReady} when the underlying sics cache is considered
 * to be ready for normal operation, after which time it will unregister itself on the main thread.
 */
public abstract class SicsReadyObserver {
    private final ISicsCache cache;
    /**
     * Only onSicsReady acts; image changes and errors are ignored.
     */
    private final ISicsObserver observer = new ISicsObserver() {
        @Override
        public void onSicsReady() {
            SicsReadyObserver.this.onSicsReady();

            // Deregistration is posted to the main thread instead of done inside the callback.
            // Until it runs, a further ready notification would call onSicsReady again.
            Handlers.MAIN_THREAD.post(new Runnable() {
                @Override
                public void run() {
                    deregister();
                }
            });
        }

        @Override
        public void onSicsImageChanged(ISicsImage image) {
            // this space
            // left intentionally blank
        }

        @Override
        public void onSicsError(ISicsImage image, SicsError error) {
            // this space
            // left intentionally blank
        }
    };

    /**
     * Construction does not register; register() must be called.
     */
    public SicsReadyObserver(ISicsCache cache) {
        this.cache = cache;
    }

    /**
     * Registers a sics cache observer.
     */
    public void register() {
        cache.registerObserver(observer);
    }

    /**
     * Deregisters a sics cache observer.
     */
    public void deregister() {
        cache.deregisterObserver(observer);
    }

    /**
     * Called when the observed sics cache is ready.
     */
    public abstract void onSicsReady();
}
