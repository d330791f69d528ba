/*
 * Reflective wrapper over the platform MAPAccountManager. Class initialization resolves the class
 * and its no-argument getAccount method. Each instance creates its own platform object through the
 * public Context constructor, and getAccount calls that object and returns its string result.
 * Construction failures are logged and leave the platform object null.
 */
package com.amazon.fireos.identity.auth.device.api;

import android.content.Context;

import com.amazon.fireos.FireOsUtilities;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.chromium.base.Log;

public class MAPAccountManager {
    private static final String TAG = "MAPAccountManager";
    
    /**
     * Set only by the constructor, and null if platform construction failed.
     */
    private Object mThis;

    private static Class<?> sThisClass;

    private static Method sGetAccountMethod;

    /**
     * These broadcast action names are literals here, not read from the platform class.
     */
    public static final String PRIMARY_AMAZON_ACCOUNT_ADDED_INTENT_ACTION = "com.amazon.dcp.sso.action.account.added";
    public static final String PRIMARY_AMAZON_ACCOUNT_REMOVED_INTENT_ACTION = "com.amazon.dcp.sso.action.account.removed";

    static {
        initialize();
    }

    private static void initialize() {
        if (FireOsUtilities.isOnAmazonDevice()) {
            try {
                sThisClass = Class.forName("com.amazon.identity.auth.device.api.MAPAccountManager");
                sGetAccountMethod = sThisClass.getDeclaredMethod("getAccount");
            } catch (ClassNotFoundException | NoSuchMethodException e) {
                Log.e(TAG,"MAP not found. This might cause errors during runtime.");
            }
        }
    }

    public String getAccount() {
        String retval = null;

        try {
            // Invocation errors are swallowed and give null, so a null result can mean either no
            // account or a failed call.
            retval = (String)sGetAccountMethod.invoke(mThis);
        } catch (IllegalAccessException | InvocationTargetException e) {
        }
        
        return retval;
    }

    public MAPAccountManager(Context context) {
        try {
            // Needs sThisClass resolved by initialize. The platform class must have a public
            // constructor taking a Context, because getConstructor finds only public ones.
            Constructor<?> mamConstructor = sThisClass.getConstructor(Context.class);
            mThis = mamConstructor.newInstance(context);
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            Log.e(TAG,"MAP not found. This might cause errors during runtime.");
        }        
    }

}
