package com.amazon.cloud9.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.android.compatibility.PolicyManager;
import com.google.common.annotations.VisibleForTesting;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class that registers to listen for policy changes and performs the required action if a
 * change occurs making the user not allowed to be on the given activity.  Other android
 * activities that have policy concerns can extend this class.
 */
public class PoliciesActivity extends Cloud9Activity {

    private static final Logger log = LoggerFactory.getLogger(PoliciesActivity.class);

    private PolicyManager policyManager;
    private BroadcastReceiver policyChangeReceiver;

    private ActivityChangeListener listener;

    /* Is this activity resumed? */
    private boolean isResumed = false;

    /**
     * Gets the activity change listener for this activity.  This is the listener that is notified
     * whenever a menu action is selected by the user (e.g. onOpenBookmarks()).
     *
     * @return The activity change listener.
     */
    protected ActivityChangeListener getActivityChangeListener() {
        return listener;
    }

    /**
     * Sets the {@link ActivityChangeListener} used to open other activities.
     *
     * @param listener The {@link ActivityChangeListener} to set for this activity.
     */
    @VisibleForTesting
    public void setActivityChangeListener(final ActivityChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the {@link PolicyManager} for this activity.
     *
     * @param policyManager The {@link PolicyManager} to set for this activity.
     */
    @VisibleForTesting
    public void setPolicyManager(final PolicyManager policyManager) {
        this.policyManager = policyManager;
    }

    /**
     * Gets whether this activity is resumed.
     *
     * @return True if the activity is resumed, false otherwise.
     */
    @VisibleForTesting
    public boolean getIsResumed() {
        return isResumed;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before the receiver is registered, because the intent filter comes from the
        // policy manager.
        setPolicyManager(new PolicyManager(this));
        setActivityChangeListener(new IntentActivityChangeListener(this));

        /* Re-check the policies whenever they change */
        policyChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                log.info("Received broadcast for enterprise controls change " + intent);
                // Broadcasts pass false, so the policy manager is shown only if this activity is
                // resumed.
                verifyPolicies(false);
            }
        };

        // The receiver is registered in onCreate and unregistered in onDestroy, so a stopped
        // activity still finishes when the app becomes blocked.
        registerReceiver(policyChangeReceiver, this.policyManager.getAppBlockedFilter());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Forced here because onResume has not run yet, so isResumed is still false.
        verifyPolicies(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    public void onPause() {
        // Cleared before super.onPause so a broadcast arriving during pause does not show the
        // policy manager.
        isResumed = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(policyChangeReceiver);
        super.onDestroy();
    }

    /**
     * With the listener set in onCreate, opening the browser also finishes this activity.
     */
    @Override
    public boolean onNavigateUp() {
        /* For most subclasses, navigating up is the same as opening the browser.
         * Override this method if this is not the case.
         */
        listener.onOpenBrowser();
        return true;
    }

    /* Private helper methods */

    /**
     * Helper method to verify if the policies are set properly, and stop this activity
     * if they are violated.
     *
     * @param forceShow Forces the policy manager to be shown even if this activity is not
     *                  resumed. Only used from onStart.
     */
    private void verifyPolicies(boolean forceShow) {
        if (this.policyManager.isAppBlocked()) {
            finish();
            if (shouldShowPolicyManager(forceShow)) {
                showPolicyManager();
            }
            // Cleared after finishing, so later broadcasts before onPause do not open the policy
            // manager again.
            isResumed = false;
        }
    }

    /**
     * Helper method that determines if the policy manager should show.
     *
     * @return Whether the policy manager should be shown.
     */
    private boolean shouldShowPolicyManager(boolean forceShow) {
        return isResumed || forceShow;
    }

    /**
     * Starts the policy manager.
     */
    private void showPolicyManager() {
        listener.onOpenPolicyManager();
    }
}
