package com.amazon.cloud9.policy;

/**
 * The device policies that the browser enforces. Each has the name under which the policy manager
 * keeps it and the action of the broadcast that tells of a change to it.
 */
public enum PolicyType {
    /** Whether the acceleration proxy may be used ("DISABLE" attribute). */
    SILK_ACCELERATION("POLICY_SILK_ACCELERATION"),
    /** The hosts allowed integrated authentication ("WHITELIST" attribute). */
    SILK_SET_AUTH_INTEGRATED_WHITELIST("POLICY_SILK_SET_AUTH_INTEGRATED_WHITELIST"),
    /** The Kerberos configuration to install or delete (policy metadata). */
    SILK_KERBEROS_CONFIG("POLICY_SILK_KERBEROS_CONFIG");

    private static final String ACTION_PREFIX = "com.amazon.policy.";

    private final String policyName;

    PolicyType(String policyName) {
        this.policyName = policyName;
    }

    public String getPolicyName() {
        return policyName;
    }

    public String getIntentAction() {
        return ACTION_PREFIX + policyName;
    }
}
