/*
 * Confirmation dialog for the unblock-all button, and it works only when its host is
 * TrendingNewsSettingsActivity. The positive button moves every blacklisted source into the
 * activity's unblocked set and empties both the blocked set and the blacklist. It then refreshes
 * the lists, marks the metrics as modified and shows a confirmation snackbar. The cancel button
 * has no listener and simply closes the dialog. The activity's onStop later queues the blacklist
 * sync.
 */
package com.amazon.slate.settings.silkhome;

import com.amazon.slate.preferences.silkhome.NewsSourcePreferenceSettingsMetrics;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.amazon.components.assertion.DCheck;

import gen.base_module.R;

import org.chromium.chrome.browser.ui.messages.snackbar.Snackbar;
import org.chromium.chrome.browser.ui.messages.snackbar.SnackbarManager;
import org.chromium.chrome.browser.ui.messages.snackbar.SnackbarManager$SnackbarController;

public class TrendingNewsSettingsUnblockDialog extends DialogFragment {
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // If the host is not TrendingNewsSettingsActivity, a DCheck failure is logged.
        if (!(getActivity() instanceof TrendingNewsSettingsActivity)) {
            DCheck.logException();
        }
        final TrendingNewsSettingsActivity activity = (TrendingNewsSettingsActivity) getActivity();
        AlertDialog.Builder builder =
                new AlertDialog.Builder(
                        activity,
                        R.style.UnblockSourcesDialogTheme);
        builder.setTitle(R.string.trending_news_settings_alert_dialog_unblock_title);
        builder.setMessage(R.string.trending_news_settings_alert_dialog_unblock_message);
        builder.setPositiveButton(
                R.string.trending_news_settings_alert_dialog_unblock_button,
                new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        // The blacklist is copied before it is cleared. Otherwise nothing would
                        // move. For example, a blacklist of {x, y} and unblocked {a} end as
                        // unblocked {a, x, y} and blocked {}.
                        activity.mUnblockedSources.addAll(
                                activity.mTrendingNewsBlacklistManager.getBlacklist());
                        activity.mBlockedSources.clear();
                        activity.mTrendingNewsBlacklistManager.getBlacklist().clear();
                        // Runs after both sets have changed, so the adapters redraw them, the
                        // blocked section hides, and finish will report RESULT_OK.
                        activity.onSourceListsChanged();
                        NewsSourcePreferenceSettingsMetrics metrics = activity.mMetrics;
                        // Flags the session as modified before the unblock-all click is recorded.
                        metrics.mModified = true;
                        metrics.mMetricReporter.emitMetric(1, "AllSourcesUnblockClicked");
                        String string =
                                activity.getString(
                                        R.string.trending_news_unblock_all_sources_confirmation);
                        SnackbarManager snackbarManager =
                                activity.mSnackbarManager;
                        // The snackbar controller does nothing on action or dismissal, so the
                        // snackbar only confirms the change and offers no undo.
                        snackbarManager.showSnackbar(
                                Snackbar.make(
                                        string,
                                        new SnackbarManager$SnackbarController() {
                                            @Override
                                            public final void onAction(Object actionData) {}

                                            @Override
                                            public final void onDismissNoAction(Object actionData) {}
                                        },
                                        1,
                                        -1));
                    }
                });
        builder.setNegativeButton(R.string.cancel_button, null);
        return builder.create();
    }
}
