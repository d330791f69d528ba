// Stand-in for the Chromium engine's org.chromium.base.IntentUtils: intent accessors that never throw.
package org.chromium.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

public class IntentUtils {
    public static final String TRUSTED_APPLICATION_CODE_EXTRA = "trusted_application_code_extra";

    public static String safeGetStringExtra(Intent intent, String name) {
        try {
            return intent.getStringExtra(name);
        } catch (Throwable t) {
            return null;
        }
    }

    public static <T extends Parcelable> T safeGetParcelableExtra(Intent intent, String name) {
        try {
            return intent.getParcelableExtra(name);
        } catch (Throwable t) {
            return null;
        }
    }

    public static Intent sanitizeIntent(Intent incomingIntent) {
        if (incomingIntent == null) {
            return null;
        }
        try {
            incomingIntent.getBooleanExtra("TriggerUnparcel", false);
            return incomingIntent;
        } catch (Throwable t) {
            // Chromium strips only the extras from the bad intent and keeps the rest; this stub
            // returns a new intent holding just the action.
            return new Intent(incomingIntent.getAction());
        }
    }

    public static void addTrustedIntentExtras(Intent intent) {
        // Chromium stores an authentication token under this extra; this stub stores true.
        intent.putExtra(TRUSTED_APPLICATION_CODE_EXTRA, true);
    }

    public static boolean safeStartActivity(Context context, Intent intent, Bundle options) {
        try {
            context.startActivity(intent, options);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    public static boolean safeGetBooleanExtra(Intent intent, String name, boolean defaultValue) {
        try {
            return intent == null ? defaultValue : intent.getBooleanExtra(name, defaultValue);
        } catch (Throwable t) {
            return defaultValue;
        }
    }

    public static boolean safeHasExtra(Intent intent, String name) {
        try {
            return intent != null && intent.hasExtra(name);
        } catch (Throwable t) {
            return false;
        }
    }

    public static int safeGetIntExtra(Intent intent, String name, int defaultValue) {
        try {
            return intent == null ? defaultValue : intent.getIntExtra(name, defaultValue);
        } catch (Throwable t) {
            return defaultValue;
        }
    }
}
