/*
 * Pairs an object from the Fire OS 4 policy library with an attribute name, and reflectively
 * resolves the PolicyAttribute class and its contains method once when the class loads.
 */
package com.amazon.fireos.policy;

import android.util.Log;

import com.amazon.fireos.FireOsUtilities;
import com.amazon.fireos.FireOsVersion;

import java.lang.reflect.Method;

/**
 * Loads and holds a reference to an Amazon PolicyAttribute object.
 */
public class AmazonPolicyAttribute {

    private static final String TAG = "AmazonPolicyAttribute";

    public static Class<?> sPolicyAttributeClass;
    public static Method sContainsMethod;

    static {
        if (FireOsUtilities.isFireOsVersion(FireOsVersion.FIRE_OS_4.mValue)) {
            try {
                sPolicyAttributeClass = Class.forName("com.amazon.policy.PolicyAttribute");
                sContainsMethod = sPolicyAttributeClass.getDeclaredMethod("contains", String.class);
                // The result is not kept; if getBoolean is absent, the exception is logged while
                // the two fields set above keep their values.
                sPolicyAttributeClass.getDeclaredMethod("getBoolean");
            } catch (ClassNotFoundException | NoSuchMethodException e) {
                Log.i(TAG, "Unable to load Fire OS 4 libraries on a Fire OS 4 device.", e);
            }
        }
    }

    public final Object mAmazonObjectReference;
    public final String mAttributeName;

    /**
     * Stores both arguments unchecked; either may be null.
     */
    public AmazonPolicyAttribute(final Object amazonObjectReference,
                                 final String attributeName) {
        mAmazonObjectReference = amazonObjectReference;
        mAttributeName = attributeName;
    }
}
