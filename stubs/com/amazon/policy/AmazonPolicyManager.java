/*
 * Stand-in for the device policy service: a device that no one administers, so each of its policies
 * has no attributes set until a test sets one as the device's administrator would
 * (setPolicyAttributeForTest).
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

    /** The test hook: the device's administrator sets the attribute of the named policy. */
    public static void setPolicyAttributeForTest(final String name, final String key, final String... values) {
        synchronized (policies) {
            Policy policy = policies.get(name);
            if (policy == null) {
                policy = Policy.newPolicy(name);
                policies.put(name, policy);
            }
            policy.putAttribute(key, values == null ? null : new PolicyAttribute(values));
        }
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
