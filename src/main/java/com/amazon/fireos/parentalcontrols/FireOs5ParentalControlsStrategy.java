/*
 * Decides whether the browser is blocked by reading a boolean user restriction from UserManager.
 * It shows the block notice through the restrictions provider if one exists, and otherwise by
 * launching BrowserBlockedActivity. Both methods dereference mContext, so it must be set before
 * either is called.
 */
package com.amazon.fireos.parentalcontrols;

import android.content.Context;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.os.UserManager;


public final class FireOs5ParentalControlsStrategy implements ParentalControlsStrategy {
    /**
     * This is the restriction key that isBrowserBlocked reads; while it is null, the browser is
     * never reported as blocked.
     */
    public static String sDeviceBlockedKey;
    public static FireOs5ParentalControlsStrategy sInstance;
    public Context mContext;

    public final boolean isBrowserBlocked() {
        if (sDeviceBlockedKey != null) {
            UserManager userManager = (UserManager) this.mContext.getSystemService("user");
            if (userManager != null) {
                Bundle userRestrictions = userManager.getUserRestrictions();
                // A key missing from the restrictions bundle falls through to false, the same as a
                // missing UserManager.
                if (userRestrictions.containsKey(sDeviceBlockedKey)) {
                    return userRestrictions.getBoolean(sDeviceBlockedKey);
                }
            }
        }
        return false;
    }

    public final void showBrowserBlockedDialog() {
        // The bundle marks the request as a block dialog for the browser category; it is sent only
        // when a restrictions provider is present.
        PersistableBundle persistableBundle = new PersistableBundle();
        ((BaseBundle) persistableBundle).putString("BLOCK_DIALOG", "true");
        ((BaseBundle) persistableBundle).putString("BLOCK_CATEGORY", "BROWSER");
        Context context = this.mContext;
        RestrictionsManager restrictionsManager = (RestrictionsManager) context.getSystemService("restrictions");
        if (restrictionsManager != null) {
            if (restrictionsManager.hasRestrictionsProvider()) {
                restrictionsManager.requestPermission("android.content.action.REQUEST_PERMISSION", "com.example.packageName.blockedDialog.REQUEST_ID", persistableBundle);
                // Returning here stops BrowserBlockedActivity from also being launched on top of
                // the provider's handling.
                return;
            }
        }
        // The context is the application's, which has no task of its own, so the activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(new Intent(context, BrowserBlockedActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
