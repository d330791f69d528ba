package com.amazon.slate.autofill;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Autofill service: to enforce screen lock check for autofill.
 */
public abstract class ScreenLockChecker                
{
    /**
     * Checks if screen lock is enabled on the device
     * @param context The context used to look up the keyguard service.
     * @return Whether screen lock is enabled for autofill or not
     */
    public static boolean isScreenLockEnabled(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // This is true only for a secure keyguard, such as a PIN, pattern or password, or a locked
        // SIM. A plain swipe lock counts as not enabled.
        return keyguardManager.isKeyguardSecure();
    }
}
