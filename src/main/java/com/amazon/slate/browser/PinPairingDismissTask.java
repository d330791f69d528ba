/*
 * UI task that dismisses the manager's PIN pairing dialog. Both classId branches are identical,
 * and mPinPairingDialog must be set beforehand or the call throws NullPointerException.
 */
package com.amazon.slate.browser;

public final class PinPairingDismissTask implements Runnable {
    private final InstantShareClientManager manager;
    private final int classId;

    public PinPairingDismissTask(
            InstantShareClientManager instantShareClientManager, int classId) {
        this.classId = classId;
        this.manager = instantShareClientManager;
    }

    @Override
    public void run() {
        switch (classId) {
            case 0:
                manager.mPinPairingDialog.dismiss();
                break;
            default:
                manager.mPinPairingDialog.dismiss();
                break;
        }
    }
}
