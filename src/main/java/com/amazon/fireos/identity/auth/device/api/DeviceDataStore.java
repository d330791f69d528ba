/*
 * Reflective wrapper over the platform DeviceDataStore. Class initialization resolves the class
 * and its getInstance(Context) and getValue(String) methods. getInstance wraps the platform
 * instance, and getValue reads a string for a key from it. Unlike most of the other wrappers, call
 * failures here are swallowed without logging and give null.
 */
package com.amazon.fireos.identity.auth.device.api;

import android.content.Context;

import com.amazon.fireos.FireOsUtilities;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.chromium.base.Log;

public class DeviceDataStore {
    private static final String TAG = "DeviceDataStore";
    
    private final Object mThis;

    private static Class<?> sThisClass;

    private static Method sGetInstanceMethod;
    private static Method sGetValueMethod;

    /**
     * Defined here as a literal, not read by reflection like the keys in CustomerAttributeStore.
     */
    public static final String KEY_DEVICE_TYPE = "DeviceType";
    
    static {
        initialize();
    }

    private static void initialize() {
        if (FireOsUtilities.isOnAmazonDevice()) {
            try {
                sThisClass = Class.forName("com.amazon.identity.auth.device.api.DeviceDataStore");

                sGetInstanceMethod = sThisClass.getDeclaredMethod("getInstance", Context.class);
                sGetValueMethod = sThisClass.getDeclaredMethod("getValue", String.class);
            } catch (ClassNotFoundException | NoSuchMethodException e) {
                Log.e(TAG,"MAP not found. This might cause errors during runtime.");
            }
        }
    }

    public static DeviceDataStore getInstance(Context context) {
        DeviceDataStore dds = null;

        try {
            // A static platform call with a null receiver. Any failure returns null with no log
            // entry, so callers must check for null.
            dds = new DeviceDataStore(sGetInstanceMethod.invoke(null, context));
        } catch (IllegalAccessException | InvocationTargetException e) {
        }
        return dds;
    }

    private DeviceDataStore(Object platformStore) {
        mThis = platformStore;
    }

    public String getValue(String key) {
        String retval = null;

        try {
            // A failed invocation gives null, which cannot be told apart from a platform value of
            // null.
            retval = (String) sGetValueMethod.invoke(mThis, key);
        } catch (IllegalAccessException | InvocationTargetException e) {
        }

        return retval;
    }

}
