/*
 * Saves the active tab's page to the reading list through the native reading list bridge. For a
 * regular tab, runImpl saves at once and records a request metric. For a private tab it shows
 * PrivateBrowsingAlert, which rebuilds an action from the source name in its arguments and saves
 * only if the user confirms. A save shows a "saving" snackbar, and the native callback then shows
 * a success or failure snackbar and records SavePageSucceeded as 1 or 0.
 */
package com.amazon.slate.actions;

import J.N;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.amazon.components.assertion.DCheck;
import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.components.coralmetrics.Unit;
import com.amazon.reading_list.ReadingListBridge;
import com.amazon.reading_list.ReadingListBridge$ReadingListItem;

import gen.base_module.R;

import org.chromium.base.Callback;
import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.ui.messages.snackbar.Snackbar;
import org.chromium.chrome.browser.ui.messages.snackbar.SnackbarManager$SnackbarController;
import org.chromium.content_public.browser.WebContents;

public final class SaveToReadingListAction extends ChromeActivityBasedSlateAction implements SnackbarManager$SnackbarController {

    /**
     * Its text becomes the Source property of the request metric, and its name is passed to the
     * private browsing alert.
     */
    public final SlateActionSource mActionSource;

    public SaveToReadingListAction(ChromeActivity activity, SlateActionSource source) {
        super(activity);
        mActionSource = source;
    }

    public void runImpl() {
        if (mActivity == null) {
            return;
        }

        Tab activityTab = mActivity.getActivityTab();
        if (activityTab == null) {
            return;
        }
        // Private tabs are not saved directly; the alert asks the user first.
        if (activityTab.isIncognito()) {
            PrivateBrowsingAlert alert = new PrivateBrowsingAlert();
            Bundle arguments = new Bundle(1);
            // Only the enum name is stored in the Bundle; the alert turns it back into a
            // SlateActionSource.
            arguments.putString("source", mActionSource != null ? mActionSource.name() : null);
            alert.setArguments(arguments);
            // runImpl returns here without the request metric, which the alert's confirm button
            // records instead.
            alert.show(mActivity.getFragmentManager(), "ReadingListAlert");
            return;
        }

        // The metric counts a request, not a success; the outcome arrives later in the save
        // callback.
        saveToReadingList();
        emitSaveToReadingListMetric();
    }

    /**
     * Repeats the activity, tab and web contents checks because the alert calls this from a button
     * click after runImpl has returned, and it saves whichever tab is active at that moment.
     */
    public void saveToReadingList() {
        if (mActivity == null) {
            return;
        }

        Tab activityTab = mActivity.getActivityTab();
        if (activityTab == null || activityTab.getWebContents() == null) {
            return;
        }

        ReadingListBridge bridge = ReadingListBridge.get();
        // When there is no bridge or the native check on it returns false, nothing is saved, no
        // snackbar shows and no success metric is recorded.
        if (bridge == null || !N.MQrbuO3M(bridge.mNativeBridge, bridge)) {
            return;
        }

        // The "saving" snackbar appears before the native call, and the callback shows a second
        // snackbar with the result.
        mActivity.getSnackbarManager().showSnackbar(
                Snackbar.make(
                                mActivity.getString(R.string.saving_to_reading_list),
                                this,
                                0,
                                -1));

        WebContents webContents = activityTab.getWebContents();
        // The native save takes the web contents and reports back asynchronously, passing the
        // saved item or null to the callback.
        N.MroLLPpx(
                bridge.mNativeBridge,
                bridge,
                webContents,
                new Callback<ReadingListBridge$ReadingListItem>() {
                    @Override
                    public void onResult(ReadingListBridge$ReadingListItem item) {

                        // Report success or failure
                        ChromeActivity activity = mActivity;
                        int resourceId =
                                (item != null)
                                        ? R.string.page_saved_to_reading_list
                                        : R.string.page_save_to_reading_list_failed;
                        activity.getSnackbarManager()
                                .showSnackbar(
                                        Snackbar.make(
                                                        activity.getString(resourceId),
                                                        SaveToReadingListAction.this,
                                                        0,
                                                        -1));

                        // Success means only a non-null item; for example, a null item shows the
                        // failure string and records SavePageSucceeded as 0.0.
                        boolean success = (item != null);
                        NativeMetrics metrics = Metrics.newInstance("ReadingList");
                        metrics.addCount("SavePageSucceeded", success ? 1.0 : 0.0, Unit.NONE);
                        metrics.close();
                    }
                });
    }

    /**
     * Records SavePageRequested as 1 with the source text; both callers invoke it right after
     * saveToReadingList.
     */
    public void emitSaveToReadingListMetric() {
        NativeMetrics metrics = Metrics.newInstance("ReadingList");
        metrics.addProperty("Source", mActionSource.mText);
        metrics.addCount("SavePageRequested", 1.0, Unit.NONE);
        metrics.close();
    }

    @Override
    public void onAction(Object actionData) {

    }

    @Override
    public void onDismissNoAction(Object actionData) {

    }

    /**
     * Confirmation dialog for saving from a private tab; it reads the "source" argument set by
     * runImpl and builds its action from the hosting activity.
     */
    public static class PrivateBrowsingAlert extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (!(getActivity() instanceof ChromeActivity)) {
                DCheck.logException();
            }

            ChromeActivity activity = (ChromeActivity) getActivity();
            String sourceName = getArguments().getString("source");
            SlateActionSource source = null;
            try {
                // An unknown name leaves source null.
                source = Enum.valueOf(SlateActionSource.class, sourceName);
            } catch (IllegalArgumentException e) {
                // Unknown source name; the action is created without a source.
            }
            // The dialog builds its own action from its arguments and hosting activity instead of
            // keeping a reference to the caller's action.
            final SaveToReadingListAction action =
                    new SaveToReadingListAction(
                            activity,
                            source);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.save_to_reading_list_in_private_browsing_message);
            builder.setPositiveButton(
                    R.string.save_to_reading_list_confirm,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Confirming takes the same two steps runImpl takes for a regular tab.
                            action.saveToReadingList();
                            action.emitSaveToReadingListMetric();
                        }
                    });

            // Cancel dismisses the dialog without saving or recording any metric.
            builder.setNegativeButton(
                    R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Do nothing.
                        }
                    });

            return builder.create();
        }
    }
}
