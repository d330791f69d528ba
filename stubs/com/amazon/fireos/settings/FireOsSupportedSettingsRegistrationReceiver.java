// Stand-in for the Fire OS settings SDK's com.amazon.fireos.settings.FireOsSupportedSettingsRegistrationReceiver
// (a device service): on each broadcast it registers the app's settings action, under its display name, with the
// device's unified settings helper.
package com.amazon.fireos.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.fireos2.settings.FireOs2UnifiedSettingsHelper;

public abstract class FireOsSupportedSettingsRegistrationReceiver extends BroadcastReceiver {
    private static FireOs2UnifiedSettingsHelper sUnifiedSettingsHelper;
    private String mName;
    private String mSettingsAction;
    private String mStorageSettingsAction;

    protected void initialize(String name, String settingsAction, String storageSettingsAction) {
        mName = name;
        mSettingsAction = settingsAction;
        mStorageSettingsAction = storageSettingsAction;
    }

    protected static void setUnifiedSettingsHelperForTesting(FireOs2UnifiedSettingsHelper helper) {
        sUnifiedSettingsHelper = helper;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (sUnifiedSettingsHelper == null) sUnifiedSettingsHelper = new FireOs2UnifiedSettingsHelper();
        sUnifiedSettingsHelper.registerApp(mName, mSettingsAction, context.getPackageName());
        if (!mStorageSettingsAction.equals(mSettingsAction)) {
            sUnifiedSettingsHelper.registerApp(mName, mStorageSettingsAction, context.getPackageName());
        }
    }
}
