package com.amazon.cloud9;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.amazon.cloud9.annotation.NonnullByDefault;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utils class that hides the details of launching the customer service activity.
 */
@NonnullByDefault
public class CSUtils {

    private static final Logger log = LoggerFactory.getLogger(CSUtils.class);
    /**
     * The intent is implicit, so it reaches whatever installed app handles this action.
     */
    private static final String CSAPP_ACTION =
                "com.amazon.kindle.otter.csapp.ACTION_LAUNCH_CS_APP";
    private static final String APP_NAME_KEY = "ApplicationName";
    private static final String APP_HELP_CONTEXT_KEY = "ApplicationHelpContext";
    private static final String APP_VERSION_KEY = "ApplicationVersion";
    private static final String MODE_KEY = "Mode";
    private static final String APP_NAME = "Browser";
    private static final String MODE_OFFLINE = "offline";

    /**
     * Help context strings to launch help pages in CS application.
     */
    public enum HelpContext {
        /**
         * The string is sent as the help-context extra and picks which help page opens.
         */
        BROWSER("AmazonBrowser"),
        PRIVATE_BROWSING("SilkPrivateBrowsing");

        private final String helpContextString;

        private HelpContext(String helpContextString) {
            this.helpContextString = helpContextString;
        }
    }


    /**
     * Utility class, cannot construct an instance.
     */
    private CSUtils() {
    }

    /**
     * Method to check if we can launch customer service activity.
     * @param context : Context.
     * @return : true if we can start the customer service activity, false otherwise.
     */
    public static boolean canStartCustomerServiceActivity(final Context context,
            HelpContext helpContext) {
        // Builds the same intent that startCustomerServiceActivity launches, so this check matches
        // the launch.
        final Intent intent = getCustomerServiceActivityIntent(context, helpContext);
        final PackageManager packageManager = context.getPackageManager();
        // Null means no installed activity handles the action; starting it anyway would fail.
        return intent.resolveActivity(packageManager) != null;
    }

    /**
     * Launch the customer service activity.
     * @param context : Context.
     */
    public static void startCustomerServiceActivity(final Context context,
            final HelpContext helpContext) {
        final Intent intent = getCustomerServiceActivityIntent(context, helpContext);
        context.startActivity(intent);
    }

    /**
     * Method to generate intent to launch customer service activity.
     * @param helpContext : Help context of the customer service information.
     * @return : Intent to be used to launch using context.
     */
    public static Intent getCustomerServiceActivityIntent(final Context context,
            final HelpContext helpContext) {
        Intent csAppIntent = new Intent(CSAPP_ACTION);
        csAppIntent.putExtra(APP_NAME_KEY, APP_NAME);
        csAppIntent.putExtra(APP_HELP_CONTEXT_KEY, helpContext.helpContextString);
        csAppIntent.putExtra(MODE_KEY, MODE_OFFLINE);
        // If package info cannot be found, the version extra is left out and the intent is still
        // returned.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            csAppIntent.putExtra(APP_VERSION_KEY, packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            log.error("Unable to find package info for " + context.getPackageName());
        }
        return csAppIntent;
    }
}
