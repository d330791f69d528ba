/*
 * Failure counterpart of HandshakeListener$1, posted by postErrorCallback: it posts the same
 * PinPairingDialogTask for the waiting dialog to the UI thread, then asks the manager's delegate
 * to display an error.
 */
package com.amazon.cloud9.instantshare.client.handshake;

import androidx.appcompat.app.AlertDialog;

import com.amazon.slate.browser.InstantShareClientManager;
import com.amazon.slate.browser.PinPairingDialogTask;
import com.amazon.slate.browser.DeviceWaitingCallback;

public final class HandshakeListener$2 implements Runnable {
    public final HandshakeListener handshakeListener;

    public HandshakeListener$2(final HandshakeListener listener, final Exception exception) {
        handshakeListener = listener;
    }

    @Override
    public final void run() {
        final DeviceWaitingCallback callback = handshakeListener.mCallback;
        final InstantShareClientManager manager = callback.manager;
        final AlertDialog waitingDialog = callback.waitingDialog;
        InstantShareClientManager.runOnUiThread(new PinPairingDialogTask(0, waitingDialog));
        // Called directly on the callback executor thread, not through runOnUiThread.
        manager.mDelegate.displayError();
    }
}
