/*
 * Delivers a failed load-url outcome on the callback executor: it dismisses any open pin-pairing
 * dialog on the UI thread, then shows the activity's error.
 */
package com.amazon.cloud9.instantshare.client.requests;

import com.amazon.slate.browser.InstantShareClientManager;
import com.amazon.slate.browser.LoadUrlCallback;
import com.amazon.slate.browser.LoadUrlDismissTask;

public final class LoadUrlRequest$2 implements Runnable {
    public final LoadUrlRequest request;

    public LoadUrlRequest$2(LoadUrlRequest loadUrlRequest, Exception exc) {
        this.request = loadUrlRequest;
    }

    @Override
    public final void run() {
        LoadUrlCallback callback = this.request.mCallback;
        InstantShareClientManager instantShareClientManager = callback.manager;
        if (instantShareClientManager.mPinPairingDialog != null) {
            InstantShareClientManager.runOnUiThread(new LoadUrlDismissTask(callback, 1));
        }
        // The error is shown whether or not a dialog was open.
        instantShareClientManager.mDelegate.displayError();
    }
}
