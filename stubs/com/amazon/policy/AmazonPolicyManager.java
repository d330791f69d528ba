/*
 * Stand-in for the device policy service: a device that no one administers, so it has no policies.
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
     * The policy of the name that the device's administrator set, or null.
     */
    public Policy getPolicy(final String name) {
        synchronized (policies) {
            return policies.get(name);
        }
    }
}
