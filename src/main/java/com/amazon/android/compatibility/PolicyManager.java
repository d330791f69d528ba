package com.amazon.android.compatibility;

import android.content.Context;
import android.content.IntentFilter;

/**
 * Class for blocking the app from executing based on policy flag.
 */
public class PolicyManager {

    /**
     * Chosen once, when this object is built, from the platform current at that time.
     */
    private final PlatformPolicyManager policyManager;

    /**
     * Instantiate PolicyManager
     *
     * @param context Application context
     */
    public PolicyManager(Context context) {
        this.policyManager = Platforms.getCurrentPlatform().getPolicyManager(context);
    }

    /**
     * Opens the device policy screen for the app's disabled-apps policy.
     */
    public static void openPolicyManager(Context context) {
        // Builds a new platform policy manager on each call, so no instance has to be kept.
        Platforms.getCurrentPlatform().getPolicyManager(context).openPolicyManager();
    }

    /**
     * Returns the intent filter to be provided for a BroadcastReceiver
     * to handle policy change broadcasts.
     */
    public IntentFilter getAppBlockedFilter() {
        return policyManager.getAppBlockedFilter();
    }

    /**
     * Returns true if the app is disabled by the device policy.
     */
    public boolean isAppBlocked() {
        return policyManager.isAppBlocked();
    }

}
