/*
 * Stand-in for the device policy service: the bundles of data that come with a policy.
 */
package com.amazon.policy;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class PolicyMetadata {

    private final Map<String, Bundle> bundles = new HashMap<String, Bundle>();

    public Bundle getBundle(final String key) {
        return bundles.get(key);
    }
}
