/*
 * Reflective wrapper over the platform MultipleAccountManager that asks for the account mapped to
 * the primary user. Class initialization loads the manager class and its nested AccountMappingType
 * and PrimaryUserMappingType classes, then finds getAccountForMapping, which takes an array of
 * mapping types. Each instance holds its own platform manager created from a Context.
 * getAccountForMapping builds a one-element mapping array and returns the platform's string
 * answer, or null on failure.
 */
package com.amazon.fireos.identity.auth.device.api;

import android.content.Context;

import com.amazon.fireos.FireOsUtilities;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.chromium.base.Log;

public class MultipleAccountManager {
    private static final String TAG = "MultipleAccountManager";

    private Object mThis;

    private static Class<?> sThisClass;

    private static Method sGetAccountForMapping;

    private static Class<?> sAccountMappingTypeClass;
    private static Class<?> sPrimaryUserMappingTypeClass;
    private static Class<?> sArrayType;

    static {
        initialize();
    }

    private static void initialize() {
        if (FireOsUtilities.isOnAmazonDevice()) {
            try {
                sThisClass = Class.forName("com.amazon.identity.auth.device.api.MultipleAccountManager");
                sAccountMappingTypeClass = Class.forName("com.amazon.identity.auth.device.api.MultipleAccountManager$AccountMappingType");
                sPrimaryUserMappingTypeClass = Class.forName("com.amazon.identity.auth.device.api.MultipleAccountManager$PrimaryUserMappingType");
                // The array class is found by its binary name: a component named p.X gives
                // "[Lp.X;". This needs sAccountMappingTypeClass loaded on the line before.
                sArrayType = Class.forName("[L" + sAccountMappingTypeClass.getName() + ";");
                sGetAccountForMapping = sThisClass.getDeclaredMethod("getAccountForMapping", sArrayType);
            } catch (ClassNotFoundException | NoSuchMethodException e) {
                Log.e(TAG,"MAP not found. This might cause errors during runtime.");
            }
        }
    }

    public MultipleAccountManager(Context context) {
        try {
            Constructor<?> manConstructor = sThisClass.getConstructor(Context.class);
            mThis = manConstructor.newInstance(context);
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            Log.e(TAG,"MAP not found. This might cause errors during runtime.");
        }
    }

    public String getAccountForMapping() {
        String retval = null;

        try {
            // Needs an accessible no-argument constructor on the primary-user mapping class.
            Object pumt = sPrimaryUserMappingTypeClass.newInstance();
            Object inst = Array.newInstance(sAccountMappingTypeClass, 1);
            // Array.set needs the element to be an instance of AccountMappingType, the array's
            // component type.
            Array.set(inst, 0, pumt);
            // inst has the static type Object, so invoke's varargs wrap it as the single argument
            // instead of spreading it.
            retval = (String)sGetAccountForMapping.invoke(mThis, inst);

        } catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
        }


        return retval;
    }
}
