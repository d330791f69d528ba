/*
 * UI task that dismisses the manager's PIN pairing dialog. Both classId branches do the same
 * thing, and the dialog must already be set by PinPairingDialogTask or the call throws
 * NullPointerException.
 */
package com.amazon.slate.browser;

public final class LoadUrlDismissTask implements Runnable {
    private final LoadUrlCallback target;
    private final int classId;

    public LoadUrlDismissTask(LoadUrlCallback loadUrlCallback, int classId) {
        this.classId = classId;
        this.target = loadUrlCallback;
    }

    @Override
    public void run() {
        switch (classId) {
            case 0:
                LoadUrlCallback target = this.target;
                target.manager.mPinPairingDialog.dismiss();
                break;
            default:
                LoadUrlCallback loadUrlCallback = this.target;
                loadUrlCallback.manager.mPinPairingDialog.dismiss();
                break;
        }
    }
}
