package com.amazon.slate.preferences;

import android.content.Context;
import android.content.Intent;

import com.amazon.fireos.settings.FireOsSupportedSettingsRegistrationReceiver;
import com.amazon.fireos2.settings.FireOs2UnifiedSettingsHelper;
import com.amazon.slate.R;

import org.chromium.base.VisibleForTesting;

/**
 * Slate's implementation to receive intents and register FireOS's Unified Settings service action
 * intents
 */
public class SlateFireOsSupportedSettingsRegistrationReceiver extends
        FireOsSupportedSettingsRegistrationReceiver {
    /**
     * Initializes this receiver with the application name and the settings intent actions
     */
    public void initialize(Context context) {
        String name = context.getResources().getString(R.string.application_name);
        // The same action string is passed for both settings intent arguments.
        super.initialize(name, "com.amazon.cloud9.intent.action.SETTINGS",
                "com.amazon.cloud9.intent.action.SETTINGS");
    }

    @VisibleForTesting
    protected static void setSettingsHelperForTesting(FireOs2UnifiedSettingsHelper helper) {
        // This test hook forwards to the base class so tests can replace the unified settings
        // helper.
        setUnifiedSettingsHelperForTesting(helper);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Name and actions are set on every broadcast, before super.onReceive, so the base handler
        // always sees them initialized.
        initialize(context);
        super.onReceive(context, intent);
    }
}
