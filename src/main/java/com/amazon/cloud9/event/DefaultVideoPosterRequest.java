/*
 * Asks listeners for a Bitmap through EventForResult. Each listener's non-null return becomes the
 * result, so at most one listener may answer.
 */
package com.amazon.cloud9.event;

import android.graphics.Bitmap;

import com.amazon.cloud9.eventbus.EventListener;

/**
 * Posted to request the default video poster.
 */
public class DefaultVideoPosterRequest
    extends EventForResult<DefaultVideoPosterRequest.Listener, Bitmap> {
    @Override
    protected Bitmap postForResult(Listener listener) {
        // Returning null means the listener did not handle the request. A second non-null answer
        // makes EventForResult.post throw IllegalStateException.
        return listener.handle(this);
    }

    @Override
    public Class<Listener> getListenerClass() {
        return Listener.class;
    }

    public interface Listener extends EventListener {
        Bitmap handle(DefaultVideoPosterRequest event);
    }
}
