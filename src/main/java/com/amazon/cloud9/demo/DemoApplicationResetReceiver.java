/*
 * Handles the demo application-reset broadcast. It checks the intent action, confirms through
 * DemoManager that the device is in demo mode, then deletes the app's downloads and cleans
 * external storage. Any other action is reported to StricterMode and dropped, and a reset request
 * outside demo mode is only logged.
 */
package com.amazon.cloud9.demo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.cloud9.StricterMode;
import com.amazon.cloud9.provider.BrowserProvider;
import com.amazon.cloud9.sso.AccountRegistrationManager;
import com.amazon.kor.demo.lib.DemoManager;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This {@link android.content.BroadcastReceiver} will receive the {@value #ACTION} intent.
 * In demo mode it deletes the downloads and cleans the external storage.
 */
public class DemoApplicationResetReceiver extends BroadcastReceiver {
    /** Logging instance. */
    private static final Logger log = LoggerFactory.getLogger(DemoApplicationResetReceiver.class);
    /** Application reset intent action name. */
    private static final String ACTION = "com.amazon.kor.demo.APPLICATION_RESET";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Anything but ACTION goes to StricterMode and returns before any data is touched.
        if (!ACTION.equals(intent.getAction())) {
            StricterMode.unexpectedIntent(this, intent);
            return;
        }

        DemoManager demos = new DemoManager(context);
        if (!demos.isDemo()) {
            log.warn("Ignoring request to reset application state when demo mode is not enabled.");
            return;
        }

        // Downloads are deleted before external storage is cleaned; the returned ids are used only
        // for the log line, where an empty array prints as [].
        final long[] ids = AccountRegistrationManager.deleteDownloads(context);
        log.info("Deleting downloads on demo reset: " + Arrays.toString(ids));
        BrowserProvider.cleanExternalStorage(context);
    }
}
