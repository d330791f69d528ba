/*
 * Stand-in for the device policy service: a named policy, its attributes and its metadata.
 */
package com.amazon.policy;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class Policy {

    private final String name;
    private final Map<String, PolicyAttribute> attributes = new HashMap<String, PolicyAttribute>();
    private PolicyMetadata metadata = new PolicyMetadata();

    private Policy(final String name) {
        this.name = name;
    }

    public static Policy newPolicy(final String name) {
        return new Policy(name);
    }

    public PolicyAttribute getAttribute(final String key) {
        return attributes.get(key);
    }

    /** Sets the attribute, or removes it for null. */
    void putAttribute(final String key, final PolicyAttribute attribute) {
        if (attribute == null) {
            attributes.remove(key);
        } else {
            attributes.put(key, attribute);
        }
    }

    /** Takes the bundles of the metadata that came with a policy change. */
    public void addMetadata(final PolicyMetadata added) {
        metadata = metadata.with(added);
    }

    public PolicyMetadata getMetadata() {
        return metadata;
    }

    /**
     * The intent that asks the device's administrator to set the attribute to the values.
     */
    public Intent getIntentForDeviceAdmin(final String key, final String value) {
        return getIntentForDeviceAdmin(key, new String[] { value });
    }

    public Intent getIntentForDeviceAdmin(final String key, final String[] values) {
        return new Intent("com.amazon.policy.action.REQUEST_POLICY")
                .putExtra("policy", name)
                .putExtra("attribute", key)
                .putExtra("values", values);
    }
}
