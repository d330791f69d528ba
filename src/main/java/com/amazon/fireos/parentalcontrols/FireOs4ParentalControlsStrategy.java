/*
 * Decides on Fire OS 4 whether the browser package is blocked. It reads the DISABLED_APPS
 * attribute of the apps policy through the reflective handles held by AmazonPolicy and
 * AmazonPolicyAttribute. When the package is blocked, it fetches and caches the device-admin
 * intent that showBrowserBlockedDialog later starts. Any missing handle or failing reflective call
 * becomes a WrongFireOsVersionException.
 */
package com.amazon.fireos.parentalcontrols;

import android.content.Context;
import android.content.Intent;

import com.amazon.fireos.FireOsVersion;
import com.amazon.fireos.WrongFireOsVersionException;
import com.amazon.fireos.policy.AmazonPolicy;
import com.amazon.fireos.policy.AmazonPolicyAttribute;
import com.amazon.fireos.policy.AmazonPolicyManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Implementation of {@link ParentalControlsStrategy} for Fire OS 4. */
public class FireOs4ParentalControlsStrategy extends IntentBasedParentalControlsStrategy {
    public static FireOs4ParentalControlsStrategy sInstance;
    /**
     * This is set only when isBrowserBlocked returns true; a false result leaves any earlier
     * intent in place.
     */
    public Intent mCachedParentalControlsDialogIntent;

    public FireOs4ParentalControlsStrategy(Context context) {
        super(context);
    }

    @Override
    public boolean isBrowserBlocked() {
        FireOsVersion fireOsVersion = FireOsVersion.FIRE_OS_4;
        AmazonPolicyManager amazonPolicyManager = new AmazonPolicyManager(mContext);

        Class<?> policyClass = AmazonPolicy.sPolicyClass;
        // A null class means the policy API was not resolved, which is treated as the wrong OS
        // version rather than as unblocked.
        if (policyClass == null) {
            throw new WrongFireOsVersionException(fireOsVersion);
        }
        AmazonPolicy policy;
        try {
            // The policy name comes from the static POLICY_AMZN_APPS field, hence get(null).
            policy = amazonPolicyManager.getPolicy(
                    (String) policyClass.getField("POLICY_AMZN_APPS").get(null));
        } catch (IllegalAccessException | NoSuchFieldException e) {
            throw new WrongFireOsVersionException(fireOsVersion, e);
        }

        Class<?> policyAttributeClass = AmazonPolicyAttribute.sPolicyAttributeClass;
        if (policyAttributeClass == null || AmazonPolicy.sGetAttributeMethod == null) {
            throw new WrongFireOsVersionException(fireOsVersion);
        }
        AmazonPolicyAttribute disabledAppsAttribute;
        try {
            String attributeName = (String) policyAttributeClass.getField("DISABLED_APPS").get(null);
            disabledAppsAttribute = new AmazonPolicyAttribute(
                    AmazonPolicy.sGetAttributeMethod.invoke(policy.mAmazonObjectReference, attributeName),
                    attributeName);
        } catch (IllegalAccessException | InvocationTargetException | NoSuchFieldException e) {
            throw new WrongFireOsVersionException(fireOsVersion, e);
        }
        // A missing DISABLED_APPS attribute means nothing is disabled, so the browser is not
        // blocked.
        if (disabledAppsAttribute.mAmazonObjectReference == null) return false;

        Method containsMethod = AmazonPolicyAttribute.sContainsMethod;
        if (containsMethod == null) {
            throw new WrongFireOsVersionException(fireOsVersion);
        }
        boolean isDisabled;
        try {
            // Only this one package name is checked, and the result is unboxed.
            isDisabled = (Boolean) containsMethod.invoke(
                    disabledAppsAttribute.mAmazonObjectReference, "com.amazon.cloud9");
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new WrongFireOsVersionException(fireOsVersion, e);
        }
        if (!isDisabled) return false;

        String attributeName = disabledAppsAttribute.mAttributeName;
        String[] packageNames = {"com.amazon.cloud9"};
        Method getIntentForDeviceAdminMethod = AmazonPolicy.sGetIntentForDeviceAdminMethod;
        if (getIntentForDeviceAdminMethod == null) {
            throw new WrongFireOsVersionException(fireOsVersion);
        }
        Intent intent;
        try {
            // The call passes the same attribute name and a one-element package array, and the
            // returned intent is cached here, not started.
            intent = (Intent) getIntentForDeviceAdminMethod.invoke(
                    policy.mAmazonObjectReference, attributeName, packageNames);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new WrongFireOsVersionException(fireOsVersion, e);
        }
        mCachedParentalControlsDialogIntent = intent;
        return true;
    }
}
