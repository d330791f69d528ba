package com.amazon.fireos.policy;

import android.content.Context;
import android.util.Log;

import com.amazon.fireos.FireOsUtilities;
import com.amazon.fireos.FireOsVersion;
import com.amazon.fireos.WrongFireOsVersionException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Loads and performs operation on an AmazonPolicyManager.
 */
public class AmazonPolicyManager {

    private static final String TAG = "AmazonPolicyManager";

    public static Class<?> sAmazonPolicyManagerClass;
    public static Method sNewInstanceMethod;
    public static Method sGetPolicyMethod;

    static {
        // The fields stay null unless this is Fire OS 4 and every lookup before a failure
        // succeeded. A failed getPolicy lookup still leaves sNewInstanceMethod set.
        if (FireOsUtilities.isFireOsVersion(FireOsVersion.FIRE_OS_4.mValue)) {
            try {
                sAmazonPolicyManagerClass = Class.forName("com.amazon.policy.AmazonPolicyManager");
                sNewInstanceMethod = sAmazonPolicyManagerClass.getDeclaredMethod("newInstance", Context.class);
                sGetPolicyMethod = sAmazonPolicyManagerClass.getDeclaredMethod("getPolicy", String.class);
            } catch (ClassNotFoundException | NoSuchMethodException e) {
                Log.i(TAG, "Unable to load Fire OS 4 libraries on a Fire OS 4 device.", e);
            }
        }
    }

    public final Object mAmazonObjectReference;

    /**
     * Creates an instance of the Amazon policy manager.
     *
     * @param context Application context to use.
     */
    public AmazonPolicyManager(final Context context) {
        // Without newInstance no instance can exist, so construction fails rather than leaving a
        // null reference.
        if (sNewInstanceMethod == null) {
            throw new WrongFireOsVersionException(FireOsVersion.FIRE_OS_4);
        } else {
            try {
                // A null receiver is only valid because newInstance is invoked as a static method.
                mAmazonObjectReference = sNewInstanceMethod.invoke(null, context);
            } catch (IllegalAccessException | InvocationTargetException e) {
                // An exception thrown inside newInstance arrives wrapped in
                // InvocationTargetException and is reported the same way as a missing class.
                throw new WrongFireOsVersionException(FireOsVersion.FIRE_OS_4, e);
            }
        }
    }

    /**
     * Retrieves an AmazonPolicy object using the Amazon Policy Manager.
     *
     * @param policyName String specifying the key of the policy to look up.
     * @return AmazonPolicy Object that contains a reference to an Amazon Policy.
     */
    public AmazonPolicy getPolicy(final String policyName) {
        if (sGetPolicyMethod == null) {
            throw new WrongFireOsVersionException(FireOsVersion.FIRE_OS_4);
        } else {
            try {
                // The wrapper is created even when getPolicy returns null.
                return new AmazonPolicy(sGetPolicyMethod.invoke(mAmazonObjectReference, policyName));
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new WrongFireOsVersionException(FireOsVersion.FIRE_OS_4, e);
            }
        }
    }
}
