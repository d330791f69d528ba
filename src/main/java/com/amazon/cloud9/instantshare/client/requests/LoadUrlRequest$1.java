/*
 * Delivers the final outcome of a load-url request on the callback executor, carrying a success
 * flag. The flag is false when no key exists or the remote status was not 200. It first dismisses
 * any open pin-pairing dialog, then either shows an error on the activity or, on success, records
 * the shared URL's host. Finally it shows the interaction dialog if that preference allows it;
 * otherwise it finishes the activity on the main thread.
 */
package com.amazon.cloud9.instantshare.client.requests;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.slate.browser.InstantShareActivity;
import com.amazon.slate.browser.InstantShareActivity$FinishTask;
import com.amazon.slate.browser.InstantShareClientManager;
import com.amazon.slate.browser.InstantShareDialogTask;
import com.amazon.slate.browser.LoadUrlCallback;
import com.amazon.slate.browser.LoadUrlDismissTask;
import com.amazon.slate.browser.InstantShareMetricsFactory;
import com.amazon.slate.browser.InstantSharePinPairingDialog;

import gen.base_module.R;

import java.net.URI;
import java.net.URISyntaxException;

public final class LoadUrlRequest$1 implements Runnable {
    public final LoadUrlRequest request;
    public final boolean success;

    public LoadUrlRequest$1(LoadUrlRequest loadUrlRequest, boolean success) {
        this.request = loadUrlRequest;
        this.success = success;
    }

    @Override
    public final void run() {
        LoadUrlCallback callback = this.request.mCallback;
        InstantShareClientManager instantShareClientManager = callback.manager;
        InstantSharePinPairingDialog instantSharePinPairingDialog = instantShareClientManager.mPinPairingDialog;
        InstantShareActivity instantShareActivity = instantShareClientManager.mDelegate;
        if (instantSharePinPairingDialog != null) {
            // The dismissal is posted to the UI thread because this runnable executes on the
            // callback executor.
            InstantShareClientManager.runOnUiThread(new LoadUrlDismissTask(callback, 0));
        }
        if (!success) {
            instantShareActivity.displayError();
            return;
        }
        InstantShareMetricsFactory metricsFactory = instantShareClientManager.mMetricsFactory;
        NativeMetrics metrics = metricsFactory.mMetrics;
        // Only the host of the shared url is recorded; an unparseable url records nothing.
        try {
            String host = new URI(instantShareClientManager.mSharedUrl).getHost();
            metrics.addProperty("SharedUrl", host);
            // The metrics object is closed only after a host was recorded; a URISyntaxException
            // skips both steps.
            metrics.close();
        } catch (URISyntaxException e) {
        }
        // The preference defaults to true when nothing is stored, so the dialog shows until it is
        // turned off.
        if (instantShareClientManager.mKeyValueStoreManager.readBoolean("instant_share_show_interaction_dialog_preference", true)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(instantShareClientManager.mContext);
            builder.setTitle(instantShareClientManager.mContext.getString(R.string.instant_share_interaction_dialog_title, new Object[]{instantShareClientManager.mRemoteDeviceName}));
            builder.setMessage(R.string.instant_share_interaction_dialog_message);
            builder.setView(R.layout.instant_share_interaction_dialog);
            builder.setPositiveButton(R.string.ok, null);
            // Not cancelable, so the user must press OK, whose null listener just dismisses the
            // dialog.
            builder.setCancelable(false);
            // The dialog is built here but shown through a UI-thread task, and the activity is
            // left open.
            InstantShareClientManager.runOnUiThread(new InstantShareDialogTask(instantShareClientManager, 1, builder));
            return;
        }
        // Reached only when the interaction dialog is skipped; finishing is posted to the main
        // looper.
        new Handler(Looper.getMainLooper()).post(new InstantShareActivity$FinishTask(instantShareActivity, 2));
    }
}
