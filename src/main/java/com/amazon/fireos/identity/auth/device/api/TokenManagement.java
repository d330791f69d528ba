/*
 * Reflective wrapper over the platform TokenManagement. Class initialization resolves getToken
 * with a signature that includes the platform callback interface from Callback.getPlatformClass().
 * Each instance builds its own platform object from a Context. getToken forwards to that object
 * and wraps the returned future in a MAPFuture.
 */
package com.amazon.fireos.identity.auth.device.api;

import android.content.Context;
import android.os.Bundle;

import com.amazon.fireos.FireOsUtilities;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.chromium.base.Log;

public class TokenManagement {
    private static final String TAG = "TokenManagement";
    
    private Object mThis;

    private static Class<?> sThisClass;

    private static Method sGetToken;

    /**
     * A literal constant defined here, not read from the platform class.
     */
    public static final String VALUE_KEY = "value_key";

    static {
        initialize();
    }

    private static void initialize() {
        if (FireOsUtilities.isOnAmazonDevice()) {
            try {
                sThisClass = Class.forName("com.amazon.identity.auth.device.api.TokenManagement");
                sGetToken = sThisClass.getDeclaredMethod("getToken", String.class, String.class, Bundle.class, Callback.getPlatformClass());
            } catch (ClassNotFoundException | NoSuchMethodException e) {
                Log.e(TAG,"MAP not found. This might cause errors during runtime.");
            }
        }
    }

    public MAPFuture<Bundle> getToken(String directedId, String key, Bundle options, Callback callback) {
        MAPFuture<Bundle> retval = null;

        try {
            // callback must not be null, because unlike CustomerAttributeStore.getAttribute there
            // is no null check before getPlatformInstance(). Invocation failures are swallowed
            // without logging and return null.
            retval = new MAPFuture<Bundle>(sGetToken.invoke(mThis,directedId, key, options, callback.getPlatformInstance()));
        } catch (IllegalAccessException | InvocationTargetException e) {
        }


        return retval;
    }

    public TokenManagement(Context context) {
        try {
            Constructor<?> tmConstructor = sThisClass.getConstructor(Context.class);
            // A failure is logged and leaves mThis null.
            mThis = tmConstructor.newInstance(context);
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            Log.e(TAG,"MAP not found. This might cause errors during runtime.");
        }        
    }

}
