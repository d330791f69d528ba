/*
 * Keeps the preference bridge given to its constructor; its LazyHolder builds the shared instance
 * with the bridge's getInstance.
 */
package com.amazon.slate.policy;

import com.amazon.slate.settings.SlatePrefServiceBridge;

public final class CustomerProfileMetricsPolicy {
    public static CustomerProfileMetricsPolicy sInstance;

    public final SlatePrefServiceBridge mPreferenceBridge;

    public CustomerProfileMetricsPolicy(SlatePrefServiceBridge preferenceBridge) {
        mPreferenceBridge = preferenceBridge;
    }
}
