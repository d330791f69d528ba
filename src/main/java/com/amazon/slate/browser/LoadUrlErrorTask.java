/*
 * UI task for a load-URL result that acts on the manager's pairing dialog. Id 0 shows the dialog's
 * error container and clears the PIN field so a new PIN can be typed; any other id dismisses the
 * dialog. Both branches need mPinPairingDialog to be set.
 */
package com.amazon.slate.browser;

import android.view.View;

public final class LoadUrlErrorTask implements Runnable {
    private final LoadUrlCallback target;
    private final int classId;

    public LoadUrlErrorTask(LoadUrlCallback loadUrlCallback, int classId) {
        this.classId = classId;
        this.target = loadUrlCallback;
    }

    @Override
    public void run() {
        switch (classId) {
            case 0:
                InstantSharePinPairingDialog pinPairingDialog =
                        target.manager.mPinPairingDialog;
                pinPairingDialog.mErrorContainer.setVisibility(View.VISIBLE);
                pinPairingDialog.mPinText.setText("");
                break;
            default:
                LoadUrlCallback target = this.target;
                target.manager
                        .mPinPairingDialog.dismiss();
                break;
        }
    }
}
