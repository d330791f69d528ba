/*
 * Gates the browser activity behind a parental-control check. When browsing is restricted,
 * isInterceptRequired launches an access-check activity for a result, and onCreateInternal keeps
 * the intent that triggered it; onActivityResult then reads the settings again and either handles
 * that saved intent or closes all tabs and finishes. A broadcast receiver registered in
 * onCreateInternal and unregistered in onDestroyInternal finishes the activity as soon as a
 * settings-change broadcast revokes browsing. The shared isIntentFired flag stops the check from
 * being launched twice until the activity stops, is destroyed, or is found unrestricted.
 */
package com.amazon.cloud9;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.GlobalControlSettingsProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controls whether we should suppress access to Symmetric App because
 * Parental controls in place. This class gets the access from {@link GlobalControlSettingsProvider#getPermissionValue(String)}.
 */
public class ParentalControlInterceptor extends AbstractSymmetricActivityInterceptor {

    private static final Logger log = LoggerFactory.getLogger(ParentalControlInterceptor.class);
    public static final String PARENTAL_CONTROL_CHECK_ACCESS = "com.torvolor.settings.CHECK_ACCESS";

    private final BrowserActivity activity;
    private final int requestCodeParentalControl;

    private final GlobalControlSettingsProvider controlSettings;
    /**
     * Built once in the static block and shared by every instance to match the settings-changed
     * broadcast.
     */
    private static final IntentFilter INTENT_FILTER;
    /**
     * Set only when onCreateInternal intercepts; cleared after each matching activity result so an
     * old intent is never replayed.
     */
    private Intent interceptedIntent;
    private BroadcastReceiver parentalControlReceiver;
    /**
     * True once the access check has been launched and not yet reset.
     */
    private boolean isIntentFired = false;

    static {
        INTENT_FILTER = new IntentFilter();
        INTENT_FILTER.addAction("com.torvolor.settings.PARENTAL_CONTROLS_SETTINGS_CHANGED");
    }

    public ParentalControlInterceptor(BrowserActivity activity, GlobalControlSettingsProvider controlSettings,
            int requestCodeParentalControl) {
        this.activity = activity;
        this.controlSettings = controlSettings;
        this.requestCodeParentalControl = requestCodeParentalControl;

    }

    public ParentalControlInterceptor(final BrowserActivity activity, int requestCodeParentalControl) {
        // Builds the settings provider from the application context rather than from the activity
        // itself.
        this(activity, new GlobalControlSettingsProvider(activity.getApplicationContext()), requestCodeParentalControl);
    }

    @Override
    public boolean onCreateInternal() {
        // Finish the activity as soon as browsing gets blocked by the parental controls.
        parentalControlReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String permissionType = intent.getStringExtra("com.torvolor.settings.PERMISSION_NAME");
                // Defaults to true, so a broadcast without a value extra is read as allowed and
                // never finishes the activity.
                boolean browse = intent.getBooleanExtra("com.torvolor.settings.PERMISSION_VALUE", true);
                if (permissionType != null) {
                    final String browsing = "protect.settings.browser";
                    if (browsing.equals(permissionType.toString())) {
                        boolean parentalControlBrowsing = !browse;
                        if (parentalControlBrowsing) {
                            log.info("Browsing blocked. Killing the app");
                            activity.finish();
                        }
                    }
                }
            }
        };
        // Must stay paired with the unregisterReceiver call in onDestroyInternal.
        activity.registerReceiver(parentalControlReceiver, INTENT_FILTER);
        return checkForInterceptionAndSaveIntent(activity.getIntent());
    }

    @Override
    public boolean onStartInternal() {
        return checkForInterceptionAndRestartActivity(activity.getIntent());
    }

    @Override
    public boolean onNewIntentInternal(Intent intent) {
        return checkForInterceptionAndRestartActivity(intent);
    }

    @Override
    public void onStopInternal() {
        // Clearing the flag lets the check launch again the next time the activity starts while
        // still restricted.
        isIntentFired = false;
    }

    @Override
    public void onDestroyInternal() {
        isIntentFired = false;
        activity.unregisterReceiver(parentalControlReceiver);
    }

    /**
     * The child class should pass this call to this method.
     * @param requestCode passed parameter to onActivityResult.
     * @param responseCode passed response code to onActivityResult.
     * @param data passed data back on onActivityResult.
     * @return true if the request code is the parental control request code.
     */
    @Override
    public boolean onActivityResult(int requestCode, int responseCode, Intent data) {
        // Results for other request codes are left to the caller by returning false.
        if (requestCode != requestCodeParentalControl) {
            return false;
        }

        TabManager tabs = activity.getTabManager();
        // The outcome is judged by reading the settings again, not by responseCode or data.
        if (!isBrowserProtected()) {
            if (interceptedIntent != null) {
                // With a tab manager the saved intent is handled in place; without one the
                // activity is finished and relaunched with it.
                if (tabs != null) {
                    activity.handleIntent(interceptedIntent);
                } else {
                    activity.finish();
                    activity.startActivity(interceptedIntent);
                }
            }
        } else {
            if (tabs != null) {
                tabs.closeAllTabs();
            }
            activity.finish();
        }
        // Cleared in both branches so a later result with the same code cannot reuse this intent.
        interceptedIntent = null;
        return true;
    }

    private boolean checkForInterceptionAndRestartActivity(Intent intent) {
        boolean intercept = isInterceptRequired();

        // When no check is needed but isInterceptingOnCreate reports true, the call still returns
        // true after the restart.
        if (!intercept && isInterceptingOnCreate()) {
            // Restart the activity so the intent is not handled by a half initialized activity.
            log.info("finish()ing activity to avoid intent handle with half initialized activity");
            activity.finish();
            activity.startActivity(intent);
            intercept = true;
        }
        return intercept;
    }

    private boolean checkForInterceptionAndSaveIntent(Intent intent) {
        boolean intercept = isInterceptRequired();
        interceptedIntent = intercept ? intent : null;
        return intercept;
    }

    private boolean isBrowserProtected() {
        if (log.isDebugEnabled()) {
            log.debug("ParentalControl PIN: " + controlSettings.isPINOn() + "| ParentalControlBrowsing"
                    + controlSettings.getPermissionValue("protect.settings.browser"));
        }
        // Restricted only when both hold: with the PIN off, the result is false whatever the
        // browser permission is.
        return controlSettings.isPINOn()
                && !controlSettings.getPermissionValue("protect.settings.browser");
    }

    private boolean isInterceptRequired() {
        boolean intercept = isBrowserProtected();
        // Only the first restricted call launches the check; later calls return true without
        // launching another.
        if (intercept && !isIntentFired) {
            Intent intent = new Intent(PARENTAL_CONTROL_CHECK_ACCESS);
            intent.putExtra("com.torvolor.settings.PERMISSION_NAME", "protect.settings.browser");
            intent.setPackage("com.torvolor.parentalcontrols");
            activity.startActivityForResult(intent, requestCodeParentalControl);
            isIntentFired = true;
        }
        // Resetting here means that if restrictions return, the next check is launched again.
        if (!intercept) {
            isIntentFired = false;
        }
        return intercept;
    }
}
