/*
 * Immutable holder that groups a client manager, a target device and the waiting dialog shown for
 * that device.
 */
package com.amazon.slate.browser;

import androidx.appcompat.app.AlertDialog;

import com.amazon.cloud9.dial.server.DIALDeviceInfo;

public final class DeviceWaitingCallback {
    public final InstantShareClientManager manager;
    public final DIALDeviceInfo device;
    public final AlertDialog waitingDialog;

    public DeviceWaitingCallback(
            InstantShareClientManager manager, DIALDeviceInfo deviceInfo, AlertDialog waitingDialog) {
        this.device = deviceInfo;
        this.waitingDialog = waitingDialog;
        this.manager = manager;
    }
}
