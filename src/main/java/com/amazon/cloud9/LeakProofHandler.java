package com.amazon.cloud9;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that holds its callback weakly, so that messages still queued do not keep
 * the callback's owner (a view, an activity) alive. Messages that arrive after the callback is
 * gone are dropped.
 */
public class LeakProofHandler extends Handler {

    private final WeakReference<Handler.Callback> callback;

    public LeakProofHandler(final Handler.Callback callback) {
        this.callback = new WeakReference<Handler.Callback>(callback);
    }

    @Override
    public void handleMessage(final Message msg) {
        final Handler.Callback target = callback.get();
        if (target != null) {
            target.handleMessage(msg);
        }
    }
}
