/*
 * Generic wrapper around a platform future object, returned by getAttribute and getToken. Both get
 * methods are resolved once at class initialization and forwarded to the wrapped object by
 * reflection. Failures are logged and give null.
 */
package com.amazon.fireos.identity.auth.device.api;

import com.amazon.fireos.FireOsUtilities;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.chromium.base.Log;

public class MAPFuture<T> {
    private static final String TAG = "MAPFuture";
    
    /**
     * Holds whatever object the caller supplied, with no check against the platform class.
     */
    private Object mThis;

    private static Class<?> sThisClass;

    private static Method sGetMethod;
    private static Method sGetMethodTwoParam;
   
    static {
        initialize();
    }

    private static void initialize() {
        if (FireOsUtilities.isOnAmazonDevice()) {
            try {
                sThisClass = Class.forName("com.amazon.identity.auth.device.api.MAPFuture");
                sGetMethod = sThisClass.getDeclaredMethod("get");
                sGetMethodTwoParam = sThisClass.getDeclaredMethod("get", long.class, TimeUnit.class);
            } catch (ClassNotFoundException | NoSuchMethodException e) {
                Log.e(TAG,"MAP not found. This might cause errors during runtime.");
            }
        }
    }

    public MAPFuture(Object platformFuture) {
        mThis = platformFuture;
    }

    public T get() {
        T retval = null;

        try {
            // The cast is unchecked because T is erased, so a wrong result type shows up only
            // where the caller uses the value.
            retval = (T)sGetMethod.invoke(mThis);
        } catch (IllegalAccessException | InvocationTargetException e) {
            Log.e(TAG,"MAP not found. This might cause errors during runtime.");
        }

        return retval;
    }

    public T get(long l, TimeUnit tu) {
        T retval = null;

        try {
            // The long argument is boxed for invoke and unboxed again to match the long parameter.
            // Any exception thrown by the platform get arrives wrapped and becomes a logged null.
            retval = (T)sGetMethodTwoParam.invoke(mThis, l, tu);
        } catch (IllegalAccessException | InvocationTargetException e) {
            Log.e(TAG,"MAP not found. This might cause errors during runtime.");
        }
        return retval;
    }

}
