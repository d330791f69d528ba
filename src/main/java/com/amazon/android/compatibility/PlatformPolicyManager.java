package com.amazon.android.compatibility;

import android.content.IntentFilter;

/**
 * Policy manager implementation dependent on current platform.
 */
interface PlatformPolicyManager {
    /**
     * See {@link PolicyManager#openPolicyManager(android.content.Context)}
     */
    void openPolicyManager();

    /**
     * See {@link PolicyManager#getAppBlockedFilter()}
     */
    IntentFilter getAppBlockedFilter();

    /**
     * See {@link PolicyManager#isAppBlocked()}
     */
    boolean isAppBlocked();
}
