// Stand-in for the device sign-in service's (MAP) device data; not rebuilt. The device's
// registration data (device type, serial number) comes with the registered account (see
// MAPAccountManager), so a signed-out device has none.
package com.amazon.identity.auth.device.api;

import android.content.Context;

public class DeviceDataStore {
    private static final DeviceDataStore INSTANCE = new DeviceDataStore();

    public static DeviceDataStore getInstance(Context context) {
        return INSTANCE;
    }

    public String getValue(String key) throws DeviceDataStoreException {
        return MAPAccountManager.value(MAPAccountManager.account(), key);
    }
}
