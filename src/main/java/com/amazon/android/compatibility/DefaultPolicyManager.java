package com.amazon.android.compatibility;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.amazon.policy.AmazonPolicyManager;
import com.amazon.policy.Policy;
import com.amazon.policy.PolicyAttribute;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Default implementation of PolicyManager not subject to fireos compatibility exceptions.
 */
class DefaultPolicyManager implements PlatformPolicyManager {

    /**
     * Also supplies the package name that is matched against the disabled-apps policy.
     */
    private final Context context;
    private final AmazonPolicyManager policyManager;

    public DefaultPolicyManager(Context context) {
        this.policyManager = AmazonPolicyManager.newInstance(context);
        this.context = context;
    }

    @Override
    public void openPolicyManager() {
        // The same intent is built on every call, so the screen opens for this app's disabled-apps
        // entry.
        context.startActivity(getAppBlockedIntent());
    }

    @Override
    public IntentFilter getAppBlockedFilter() {
        // Receivers registered with this filter hear of changes to the apps policy and can call
        // isAppBlocked again.
        return new IntentFilter("com.amazon.policy.AMZN_APPS");
    }

    @Override
    public boolean isAppBlocked() {
        // An app is blocked only if its package name is listed in the disabled-apps attribute;
        // with no policy it is not blocked.
        return isPackageNameInAttributes(getDisabledPolicyAttributes());
    }

    /**
     * Collection of policy attributes related to disabled policy.
     *
     * @return Collection of policy attributes related to disabled policy.
     */
    private Collection<PolicyAttribute> getDisabledPolicyAttributes() {
        Collection<PolicyAttribute> policyAttributes;
        Policy policy = policyManager.getPolicy("POLICY_AMZN_APPS");
        // Starts empty so that a missing policy yields an empty collection rather than null.
        policyAttributes = new ArrayList<>(0);
        if (policy != null) {
            // The attribute can be null; isPackageNameInAttributes skips null entries.
            policyAttributes.add(policy.getAttribute("DISABLED_APPS"));
        }
        return policyAttributes;
    }

    /**
     * Checks if app's package name is in the policy attributes
     * @param attributes policy attributes
     * @return true if the app's package name is in one of the attributes, false otherwise
     */
    private boolean isPackageNameInAttributes(Collection<PolicyAttribute> attributes) {
        for (PolicyAttribute attribute : attributes) {
            if ((attribute != null) && attribute.contains(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    private Intent getAppBlockedIntent() {
        final Intent intent = Policy.newPolicy("POLICY_AMZN_APPS").getIntentForDeviceAdmin(
                "DISABLED_APPS", context.getPackageName());
        // Needed when the context is not an Activity, which cannot otherwise start an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
