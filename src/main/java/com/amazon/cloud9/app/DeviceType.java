package com.amazon.cloud9.app;

import android.content.Context;

import com.amazon.cloud9.R;

/**
 * Determine the device type: phone or tablet.
 */
public class DeviceType {
    /**
     * Null means init has not run, and isTablet throws until it does.
     */
    private static Boolean isTablet = null;

    private DeviceType() { }

    /**
     * Initialize the DeviceType class from the isTablet resource
     * @param context Context whose resources determine the type of the current device
     */
    public static void init(Context context) {
        // Read from resources, so resource qualifiers decide the answer. Calling init again just
        // rereads the value.
        isTablet = context.getResources().getBoolean(R.bool.isTablet);
    }

    /**
     * Determine if the device type is a tablet
     * @return True if the device is a tablet
     */
    public static boolean isTablet() {
        if (isTablet == null) {
            throw new IllegalStateException("DeviceType#init must be called first.");
        }
        return isTablet;
    }

    /**
     * Determine if the device type is a phone
     * @return True if the device is a phone
     */
    public static boolean isPhone() {
        return !isTablet();
    }
}
