/*
 * Wraps the platform CustomerAttributeStore through reflection. Class initialization resolves the
 * platform class, three of its methods and three key strings. getInstance then wraps the platform
 * object returned for a Context. getAttribute forwards to that object, turns a local Callback into
 * its platform proxy and wraps the returned future in a MAPFuture. Logged invocation failures give
 * null results instead of exceptions.
 */
package com.amazon.fireos.identity.auth.device.api;

import android.content.Context;
import android.os.Bundle;

import com.amazon.fireos.FireOsUtilities;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.chromium.base.Log;

public class CustomerAttributeStore {
    private static final String TAG = "CustomerAttributeStore";

    /**
     * The platform store object that every instance call is made on.
     */
    private final Object mThis;

    private static Class<?> sThisClass;

    private static Method sGetValueOrAttributeDefaultMethod;

    private static Method sGetInstanceMethod;

    private static Method sGetAttributeMethod;

    public static String KEY_ERROR_CODE;
    public static String KEY_ERROR_MESSAGE;
    public static String KEY_VALUE;

    static {
        initialize();
    }


    private static void initialize() {
        if (FireOsUtilities.isOnAmazonDevice()) {
            try {
                sThisClass = Class.forName("com.amazon.identity.auth.device.api.CustomerAttributeStore");
                sGetValueOrAttributeDefaultMethod = sThisClass.getDeclaredMethod("getValueOrAttributeDefault", Bundle.class);
                sGetInstanceMethod = sThisClass.getDeclaredMethod("getInstance", Context.class);
                // Calling Callback.getPlatformClass() runs Callback's own static initialization
                // first, so the platform callback interface is resolved before this lookup.
                sGetAttributeMethod = sThisClass.getDeclaredMethod("getAttribute", String.class, String.class, Callback.getPlatformClass());
                KEY_ERROR_CODE = (String) (sThisClass.getField("KEY_ERROR_CODE")).get(null);
                KEY_ERROR_MESSAGE = (String) (sThisClass.getField("KEY_ERROR_MESSAGE")).get(null);
                KEY_VALUE = (String) (sThisClass.getField("KEY_VALUE")).get(null);
            } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException | IllegalAccessException e) {
                Log.e(TAG,"MAP not found. This might cause errors during runtime.");
            }
        }
    }

    public static String getValueOrAttributeDefault(Bundle bundle) {
        String retval = null;

        try {
            // The null receiver means the platform method is invoked as a static method, and a
            // failed invocation returns null.
            retval = (String) sGetValueOrAttributeDefaultMethod.invoke(null, bundle);
        } catch (IllegalAccessException | InvocationTargetException e) {
            Log.e(TAG,"MAP not found. This might cause errors during runtime.");
        }
        return retval;
    }

    public static CustomerAttributeStore getInstance(Context context) {
        CustomerAttributeStore cvs = null;

        try {
            // The platform getInstance is also static. Its result is wrapped, and on failure null
            // is returned in place of a store.
            cvs = new CustomerAttributeStore(sGetInstanceMethod.invoke(null, context));

        } catch (IllegalAccessException | InvocationTargetException e) {
            Log.e(TAG,"MAP not found. This might cause errors during runtime.");
        }
        return cvs;
    }

    private CustomerAttributeStore(Object platformStore) {
        mThis = platformStore;
    }

    public MAPFuture<Bundle> getAttribute(String directedId, String key, Callback callback) {
        MAPFuture<Bundle> retval = null;

        Object cb = null;
        try {
            // A null callback is passed through as null, not converted.
            if (callback != null) {
                cb = callback.getPlatformInstance();
            }
            // Any exception thrown inside the platform call arrives as InvocationTargetException
            // and gives a null future.
            retval = new MAPFuture<Bundle>(sGetAttributeMethod.invoke(mThis, directedId,key,cb));
        } catch (IllegalAccessException | InvocationTargetException e) {
            Log.e(TAG,"MAP not found. This might cause errors during runtime.");
        }

        return retval;
    }
}
