/*
 * Wraps an object from the Fire OS 4 policy library and, when the class loads, reflectively looks
 * up that library's Policy class and two of its methods for callers to invoke on the wrapped
 * object.
 */
package com.amazon.fireos.policy;

import android.util.Log;

import com.amazon.fireos.FireOsUtilities;
import com.amazon.fireos.FireOsVersion;

import java.lang.reflect.Method;

/**
 * Loads and holds a reference to an Amazon Policy.
 */
public class AmazonPolicy {

    private static final String TAG = "AmazonPolicy";

    public static Class<?> sPolicyClass;
    public static Method sGetAttributeMethod;
    public static Method sGetIntentForDeviceAdminMethod;

    static {
        if (FireOsUtilities.isFireOsVersion(FireOsVersion.FIRE_OS_4.mValue)) {
            try {
                sPolicyClass = Class.forName("com.amazon.policy.Policy");
                sGetAttributeMethod = sPolicyClass.getDeclaredMethod("getAttribute", String.class);
                // If this lookup throws, sPolicyClass and sGetAttributeMethod are already set
                // while this field stays null, so callers must check each static field on its own.
                sGetIntentForDeviceAdminMethod = sPolicyClass.getDeclaredMethod("getIntentForDeviceAdmin", String.class,
                        String[].class);
            } catch (ClassNotFoundException | NoSuchMethodException e) {
                Log.i(TAG, "Unable to load Fire OS 4 libraries on a Fire OS 4 device.", e);
            }
        }
    }

    public final Object mAmazonObjectReference;

    public AmazonPolicy(final Object amazonObjectReference) {
        mAmazonObjectReference = amazonObjectReference;
    }

}
