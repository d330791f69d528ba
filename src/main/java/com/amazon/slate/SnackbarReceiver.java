// Written from its callers: parts of the browser without a snackbar manager of their own (the
// wishlist, the news source blacklist) broadcast a message; the shown activity registers this
// receiver while it is in front and shows each message as a snackbar with its controller.
package com.amazon.slate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import org.chromium.chrome.browser.ui.messages.snackbar.Snackbar;
import org.chromium.chrome.browser.ui.messages.snackbar.SnackbarManager;
import org.chromium.chrome.browser.ui.messages.snackbar.SnackbarManager$SnackbarController;

public class SnackbarReceiver extends BroadcastReceiver {
    public static final String ACTION_SHOW_SNACKBAR = "com.amazon.slate.SHOW_SNACKBAR";
    public static final String EXTRA_MESSAGE = "message";

    public final SnackbarManager mSnackbarManager;
    public final SnackbarManager$SnackbarController mController;

    public SnackbarReceiver(SnackbarManager snackbarManager, SnackbarManager$SnackbarController controller) {
        mSnackbarManager = snackbarManager;
        mController = controller;
    }

    public static void sendBroadcast(Context context, String message) {
        context.sendBroadcast(new Intent(ACTION_SHOW_SNACKBAR)
                .setPackage(context.getPackageName())
                .putExtra(EXTRA_MESSAGE, message));
    }

    public void registerReceiver(Activity activity) {
        ContextCompat.registerReceiver(activity, this, new IntentFilter(ACTION_SHOW_SNACKBAR),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public void unregisterReceiver(Activity activity) {
        activity.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra(EXTRA_MESSAGE);
        if (TextUtils.isEmpty(message)) return;
        mSnackbarManager.showSnackbar(Snackbar.make(message, mController, Snackbar.TYPE_NOTIFICATION, -1));
    }
}
