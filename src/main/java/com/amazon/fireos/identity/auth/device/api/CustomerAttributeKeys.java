/*
 * Reads three key strings from the platform CustomerAttributeKeys class by reflection, once,
 * during class initialization. It publishes them as mutable static fields, and off the device they
 * stay null.
 */
package com.amazon.fireos.identity.auth.device.api;

import com.amazon.fireos.FireOsUtilities;

import org.chromium.base.Log;

public class CustomerAttributeKeys {
    private static final String TAG = "CustomerAttributeKeys";

    private static Class<?> sThisClass;

    public static String sKeyCor;
    public static String sKeyPfm;
    public static String sKeyXmainAndXacbCookies;

    static {
        initialize();
    }

    private static void initialize() {

        if (FireOsUtilities.isOnAmazonDevice()) {
            try {
                sThisClass = Class.forName("com.amazon.identity.auth.device.api.CustomerAttributeKeys");
                // The fields are read in order, so if a later lookup fails, the keys already read
                // keep their values and the rest stay null.
                sKeyCor = (String) sThisClass.getField("KEY_COR").get(null);
                sKeyPfm = (String) sThisClass.getField("KEY_PFM").get(null);
                sKeyXmainAndXacbCookies = (String) sThisClass.getField("KEY_XMAIN_AND_XACB_COOKIES").get(null);
            } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
                Log.e(TAG,"MAP not found. This might cause errors during runtime.");
            }
        }
    }
}
