/*
 * Registers the app with the unified settings service whenever this receiver gets a broadcast; the
 * incoming intent is not inspected. The first registration is a settings entry under the app's
 * display name. The second is a low-storage entry covering the app's private files directory, and
 * both use the same display name and package name.
 */
package com.amazon.cloud9;

import amazon.unifiedsettings.UnifiedSettingsHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SettingsRegistrationReceiver extends BroadcastReceiver {

	private static final String BROWSER_SETTINGS_INTENT = "com.amazon.cloud9.intent.action.SETTINGS";
	private static final String BROWSER_STORAGE_SETTINGS_INTENT = "com.amazon.cloud9.intent.action.SETTINGS";
	private static final Logger log = LoggerFactory.getLogger(SettingsRegistrationReceiver.class);
    
    @Override
    public void onReceive(Context context, Intent intent) {
    	UnifiedSettingsHelper unifiedSettingsHelper = new UnifiedSettingsHelper(context);
    	String displayNameOfFolder =  context.getResources().getString(R.string.app_name);
    	unifiedSettingsHelper.registerApp(displayNameOfFolder, BROWSER_SETTINGS_INTENT, context.getPackageName());
    	
    	// This is a one-element array holding the internal files directory. The log line joins the
    	// same array, so it prints exactly what was registered.
    	String[] locationToRegister = new String[1];
		locationToRegister[0] = context.getFilesDir().getAbsolutePath();
		unifiedSettingsHelper.registerLowStorageActivity(displayNameOfFolder, BROWSER_STORAGE_SETTINGS_INTENT, context.getPackageName(),locationToRegister);
		log.info("Received broadcast and registered our application with unified settings with storage locations : [" + TextUtils.join(", ", locationToRegister) + "]");
    }    
}
