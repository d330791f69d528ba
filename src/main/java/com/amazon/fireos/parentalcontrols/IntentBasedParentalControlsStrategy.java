/*
 * Shows the parental-controls dialog by starting an intent that was cached during the blocked
 * check.
 */
package com.amazon.fireos.parentalcontrols;

import android.content.Context;
import android.content.Intent;

import com.amazon.components.assertion.DCheck;

/**
 * Implementation of {@link ParentalControlsStrategy} based on {@link android.content.Intent}s.
 */
public abstract class IntentBasedParentalControlsStrategy implements ParentalControlsStrategy {
    public final Context mContext;

    public IntentBasedParentalControlsStrategy(Context context) {
        DCheck.isNotNull(context);
        this.mContext = context;
    }

    @Override
    public final void showBrowserBlockedDialog() {
        // This reads the intent cached by FireOs4ParentalControlsStrategy.isBrowserBlocked, and if
        // none was cached, nothing is shown.
        Intent cachedParentalControlsDialogIntent =
                ((FireOs4ParentalControlsStrategy) this).mCachedParentalControlsDialogIntent;
        if (cachedParentalControlsDialogIntent == null) return;

        Context context = mContext;
        // An application context has no activity task, so starting from it needs
        // FLAG_ACTIVITY_NEW_TASK. The flag is added to the cached intent itself and stays set for
        // later starts.
        if (context == context.getApplicationContext()) {
            cachedParentalControlsDialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(cachedParentalControlsDialogIntent);
    }
}
