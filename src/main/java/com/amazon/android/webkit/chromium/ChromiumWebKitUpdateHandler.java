/*
 * Adapts the runtime's update handler to the browser's update interface. Checks and starts go
 * straight to the wrapped delegate, and a browser ready listener is wrapped in a runtime listener
 * whose success and failure calls forward one to one.
 */
package com.amazon.android.webkit.chromium;

import android.content.Context;

import com.amazon.android.webkit.AmazonWebKitUpdateHandler;
import com.amazon.android.webkit.AmazonWebKitUpdateReadyListener;
import com.amazon.webruntime.WebRuntimeUpdateHandler;
import com.amazon.webruntime.WebRuntimeUpdateListener;

/**
 * Chromium implementation of a {@link AmazonWebKitUpdateHandler}.
 */
public class ChromiumWebKitUpdateHandler implements AmazonWebKitUpdateHandler {
    private final WebRuntimeUpdateHandler updateHandler;

    /**
     * Constructor.
     *
     * @param updateHandler the delegate update handler.
     */
    public ChromiumWebKitUpdateHandler(WebRuntimeUpdateHandler updateHandler) {
        this.updateHandler = updateHandler;
    }

    @Override
    public boolean isUpdateRequired(Context context) {
        return updateHandler.isUpdateRequired(context);
    }

    @Override
    public void startUpdate() {
        updateHandler.startUpdate();
    }

    @Override
    public void setReadyListener(final AmazonWebKitUpdateReadyListener listener) {
        // A null listener is passed on as null rather than wrapped, so the delegate clears its
        // listener and no wrapper ever calls a null target.
        if (listener == null) {
            this.updateHandler.setReadyListener(null);
        } else {
            this.updateHandler.setReadyListener(new WebRuntimeUpdateListener() {
                @Override
                public void onSuccess() {
                    listener.onSuccess();
                }
                @Override
                public void onFailure() {
                    listener.onFailure();
                }
            });
        }
    }
}
