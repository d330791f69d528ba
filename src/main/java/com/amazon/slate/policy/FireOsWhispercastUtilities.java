package com.amazon.slate.policy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.UserManager;

import com.amazon.fireos.FireOsUtilities;
import com.amazon.fireos.policy.AmazonPolicy;
import com.amazon.fireos.policy.AmazonPolicyAttribute;
import com.amazon.fireos.policy.AmazonPolicyManager;
import com.amazon.slate.preferences.SlatePrefServiceBridge;

import org.chromium.base.Log;

/**
 * Contains Whispercast policy utilities to update the relevant settings in
 * {@link SlatePrefServiceBridge}.
 */
public class FireOsWhispercastUtilities {
    private static final String TAG = "FOSWhispercast";

    private FireOsWhispercastUtilities() {}

    /**
     * Iterate over all of the {@link PolicyType}s, updating the settings for each when executed
     * on a supported platform
     */
    public static void maybeUpdateSettingsForAllPolicies(Activity activity) {
        // Each type is handled on its own. On a platform that is neither Fire OS 4 nor 5, every
        // call only logs a warning, so no setting changes.
        for (PolicyType type : PolicyType.values()) {
            updateSettingsForPolicy(activity, type);
        }
    }

    /**
     * Reads the current value of the policy for {@code type} on Fire OS 4 or 5 and updates the
     * corresponding value in {@link SlatePrefServiceBridge}.
     */
    @SuppressWarnings("deprecation")
    public static void updateSettingsForPolicy(Activity activity, PolicyType type) {
        // Fire OS 4 reads the policy through AmazonPolicyManager, and Fire OS 5 reads application
        // restrictions instead. Any other version leaves the stored settings untouched.
        if (FireOsUtilities.isFireOsVersion(4)) {
            // update settings based on an AmazonPolicyManager
            AmazonPolicyManager policyManager = new AmazonPolicyManager(activity);
            AmazonPolicy policy = policyManager.getPolicy(type.getPolicyName());
            if (policy == null) {
                Log.w(TAG, "Policy %s is null", type.getPolicyName());
                // A missing policy returns without writing, so the value already stored in
                // SlatePrefServiceBridge stays as it was.
                return;
            }
            AmazonPolicyAttribute policyAttribute = policy
                    .getAttributeFromConstant(type.getAttributeKey());
            switch (type) {
                // For each PolicyType, update the SlatePrefServiceBridge accordingly.
                case SILK_CLOUD_FEATURES_DISABLED:
                    // A null or non-existent attribute counts as "not disabled", so cloud features
                    // stay allowed unless the policy says otherwise.
                    boolean value = policyAttribute != null
                            && policyAttribute.doesExist()
                            ? policyAttribute.getBoolean()
                            : false;
                    SlatePrefServiceBridge.getInstance().setPolicyCloudFeaturesDisabled(value);
                    break;
            }
        } else if (FireOsUtilities.isFireOsVersion(5)) {
            // update settings based on a Bundle of retrieved Application Restrictions
            UserManager restrictionsManager = (UserManager) activity
                    .getSystemService(Context.USER_SERVICE);
            Bundle restrictionsBundle = restrictionsManager.getApplicationRestrictions(activity
                    .getPackageName());
            if (restrictionsBundle == null) {
                Log.w(TAG, "Restrictions Bundle is null");
                // As on Fire OS 4, a null bundle leaves the stored value unchanged, whereas a
                // bundle without the key writes false.
                return;
            }
            switch (type) {
                // This reads a boolean attribute from the Bundle, so check that the Bundle
                // contains the policy name as a key. If the value is not a Boolean, it is treated
                // as if the attribute did not exist.
                case SILK_CLOUD_FEATURES_DISABLED:
                    // Only the policy name is used as the key here. The attribute key matters only
                    // on the Fire OS 4 path.
                    boolean value = restrictionsBundle.containsKey(type.getPolicyName())
                            ? restrictionsBundle.getBoolean(type.getPolicyName())
                            : false;
                    SlatePrefServiceBridge.getInstance().setPolicyCloudFeaturesDisabled(value);
                    break;
            }
        } else {
            Log.w(TAG, "Cannot update policy %s: not on supported Fire OS platform",
                    type.getPolicyName());
        }
    }
}
