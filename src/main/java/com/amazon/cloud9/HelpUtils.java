package com.amazon.cloud9;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.amazon.cloud9.annotation.NonnullByDefault;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds and launches the browser specific customer service activity.
 */
@NonnullByDefault
public class HelpUtils {

	/**
	 * These extras are fixed. Only the version extra depends on the context.
	 */
	private static final String APP_NAME = "Browser";

	private static final String APP_NAME_KEY = "ApplicationName";

	private static final String APP_VERSION_KEY = "ApplicationVersion";

	private static final String APP_HELP_CONTEXT = "AmazonBrowser";

	private static final String APP_HELP_CONTEXT_KEY = "ApplicationHelpContext";

	private static final String MODE_KEY = "Mode";

	private static final String MODE_OFFLINE = "offline";

	private static final String CSAPP_ACTION = "com.amazon.kindle.otter.csapp.ACTION_LAUNCH_CS_APP";

	private static final Logger log = LoggerFactory.getLogger(HelpUtils.class);

	private HelpUtils() { }

	/**
	 * Checks to see if we can start the customer service activity.
	 *
	 * @param ctx the android application context to launch from.
	 * @return true if an activity can handle the customer service intent.
	 */
	public static boolean canStartCustomerServiceActivity(final Context ctx) {
		final Intent intent = getCustomerServiceActivityIntent(ctx);
		// resolveActivity returns null when no installed activity handles CSAPP_ACTION.
		return intent.resolveActivity(ctx.getPackageManager()) != null;
	}

	/**
	 * Starts the customer service activity. The intent can't be resolved if
	 * {@link #canStartCustomerServiceActivity(android.content.Context)} would return false.
	 *
	 * @param ctx the android context to launch from.
	 */
	public static void startCustomerServiceActivity(final Context ctx) {
		// Android's startActivity throws ActivityNotFoundException if nothing resolves the intent.
		ctx.startActivity(getCustomerServiceActivityIntent(ctx));
	}

	/**
	 * Returns the intent to start the customer service activity.
	 *
	 * @param ctx The android context to launch from.
	 * @return An intent that can be used to start the CSActivity.
	 */
	public static Intent getCustomerServiceActivityIntent(final Context ctx) {
		// A new intent is built on every call, so callers may change it freely.
		final Intent intent = new Intent(CSAPP_ACTION);
		intent.putExtra(APP_NAME_KEY, APP_NAME);
		intent.putExtra(APP_HELP_CONTEXT_KEY, APP_HELP_CONTEXT);
		intent.putExtra(MODE_KEY, MODE_OFFLINE);
		try {
			// If the package lookup fails, the intent is still returned, just without the version
			// extra.
			final String version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
			intent.putExtra(APP_VERSION_KEY, version);
		} catch (PackageManager.NameNotFoundException e) {
			log.error("Unable to find package info for " + ctx.getPackageName());
		}
		return intent;
	}

}
