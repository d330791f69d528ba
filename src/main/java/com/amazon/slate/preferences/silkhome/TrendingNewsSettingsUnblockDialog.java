/*
 * Builds the confirmation dialog that the activity's unblock-all button opens. Confirming moves
 * every blacklisted source into the activity's unblocked set, empties both the blocked set and the
 * manager's blacklist, refreshes the lists, marks the metrics as modified and shows a snackbar.
 * The dialog reads and writes the activity's public fields directly, so it works only when hosted
 * by TrendingNewsSettingsActivity.
 */
package com.amazon.slate.preferences.silkhome;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.amazon.components.assertion.DCheck;

import gen.base_module.R;

/**
 * This is a helper class that extends from DialogFragment to handle unblock dialog in
 * TrendingNewsSettingsActivity.
 */
public class TrendingNewsSettingsUnblockDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        DCheck.isTrue(getActivity() instanceof TrendingNewsSettingsActivity);
        // If the host is any other activity, this cast throws a ClassCastException.
        final TrendingNewsSettingsActivity activity =
                (TrendingNewsSettingsActivity) getActivity();

        AlertDialog.Builder builder =
                new AlertDialog.Builder(activity, R.style.UnblockSourcesDialogTheme);
        builder.setTitle(R.string.trending_news_settings_alert_dialog_unblock_title);
        builder.setMessage(R.string.trending_news_settings_alert_dialog_unblock_message);

        builder.setPositiveButton(R.string.trending_news_settings_alert_dialog_unblock_button,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Add all currently blocked sources to the unblocked list and then
                        // clear the blocked list.
                        activity.mUnblockedSources.addAll(
                                activity.mTrendingNewsBlacklistManager.getBlacklist());
                        // The blacklist must be copied into the unblocked set before it is cleared
                        // below, or the sources would be lost from both lists.
                        activity.mBlockedSources.clear();

                        // Clear the blacklist in TrendingNewsBlacklistManager.
                        activity.mTrendingNewsBlacklistManager.getBlacklist().clear();
                        // This runs after all the changes so both adapters redraw from the updated
                        // sets, and it sets the flag that makes finish() return RESULT_OK.
                        activity.onSourceListsChanged();
                        NewsSourcePreferenceSettingsMetrics metrics = activity.mMetrics;
                        metrics.mModified = true;
                        metrics.mMetricReporter.emitMetric("AllSourcesUnblockClicked", 1);
                        activity.showSnackbarMessage(activity.getString(
                                R.string.trending_news_unblock_all_sources_confirmation));
                    }
                });

        // With a null listener, the cancel button only dismisses the dialog and leaves all lists
        // unchanged.
        builder.setNegativeButton(R.string.cancel_button, null);

        return builder.create();
    }
}
