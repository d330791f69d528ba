/*
 * UI task chosen by classId: id 0 dismisses an AlertDialog target. Any other id takes a
 * LoadUrlCallback, builds a PIN pairing dialog from its manager's context and metrics, shows it,
 * and stores it on the manager.
 */
package com.amazon.slate.browser;

import androidx.appcompat.app.AlertDialog;

public final class PinPairingDialogTask implements Runnable {
    private final Object target;
    private final int classId;

    public PinPairingDialogTask(int classId, Object target) {
        this.classId = classId;
        this.target = target;
    }

    @Override
    public void run() {
        switch (classId) {
            case 0:
                ((AlertDialog) target).dismiss();
                break;
            default: {
                LoadUrlCallback target = (LoadUrlCallback) this.target;
                InstantShareClientManager instantShareClientManager = target.manager;
                InstantSharePinPairingDialog pinPairingDialog =
                        new InstantSharePinPairingDialog(instantShareClientManager.mContext,
                                instantShareClientManager,
                                instantShareClientManager.mMetricsFactory);
                pinPairingDialog.show();
                // Stored on the manager so that the dismiss and error tasks can later find this
                // dialog.
                instantShareClientManager.mPinPairingDialog = pinPairingDialog;
                break;
            }
        }
    }
}
