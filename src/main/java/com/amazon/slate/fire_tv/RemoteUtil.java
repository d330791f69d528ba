package com.amazon.slate.fire_tv;

import android.view.InputDevice;

import java.util.ArrayList;
import java.util.List;

/** Written from its caller (RemoteMetrics): the remotes attached to the device. */
public final class RemoteUtil {
    private RemoteUtil() {}

    /** The product ids of the attached external input devices that have a directional pad (remotes). */
    public static List<Integer> getConnectedRemoteProductIds() {
        List<Integer> productIds = new ArrayList<>();
        for (int id : InputDevice.getDeviceIds()) {
            InputDevice device = InputDevice.getDevice(id);
            if (device != null && !device.isVirtual() && device.supportsSource(InputDevice.SOURCE_DPAD)) {
                productIds.add(device.getProductId());
            }
        }
        return productIds;
    }
}
