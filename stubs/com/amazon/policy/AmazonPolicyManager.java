/*
 * Stand-in for the device policy service: a device that no one administers, so each of its policies
 * has no attributes set.
 */
package com.amazon.policy;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AmazonPolicyManager {

    private static final Map<String, Policy> policies = new HashMap<String, Policy>();

    private AmazonPolicyManager() {
    }

    public static AmazonPolicyManager newInstance(final Context context) {
        return new AmazonPolicyManager();
    }

    /**
     * The policy of the name as the device's administrator set it; without attributes if unset.
     */
    public Policy getPolicy(final String name) {
        synchronized (policies) {
            final Policy policy = policies.get(name);
            return policy != null ? policy : Policy.newPolicy(name);
        }
    }
}
