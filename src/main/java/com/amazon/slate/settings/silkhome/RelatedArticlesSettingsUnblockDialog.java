/*
 * Builds a confirmation dialog whose positive button moves every blacklisted source into the host
 * screen's unblocked list, empties the blocked list and the shared blacklist, refreshes both
 * lists, records the change in metrics and shows a confirmation snackbar.
 */
package com.amazon.slate.settings.silkhome;

import android.app.Dialog;
import androidx.fragment.app.DialogFragment;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import com.amazon.slate.preferences.silkhome.RelatedArticlesManager$LazyHolder;

import com.amazon.components.assertion.DCheck;

import gen.base_module.R;

/**
 * Confirms unblocking every source. It only works inside RelatedArticlesSettingsActivity, whose
 * fields it edits directly.
 */
public class RelatedArticlesSettingsUnblockDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // The cast below needs the host to be that activity, and any other host fails there.
        DCheck.isTrue(getActivity() instanceof RelatedArticlesSettingsActivity);
        RelatedArticlesSettingsActivity activity = (RelatedArticlesSettingsActivity)getActivity();
        AlertDialog.Builder updateBuilder = new AlertDialog.Builder(activity, R.style.UnblockSourcesDialogTheme);
        updateBuilder.setTitle(R.string.home_delivery_settings_alert_dialog_unblock_title);
        updateBuilder.setMessage(R.string.home_delivery_settings_alert_dialog_unblock_message);
        updateBuilder.setPositiveButton(R.string.home_delivery_settings_alert_dialog_unblock_button, (dialog, which) -> {
            // Must read the blacklist before it is cleared below, since getBlacklist() returns
            // that same set.
            activity.mUnblockedSources.addAll(RelatedArticlesManager$LazyHolder.INSTANCE.getBlacklist());
            activity.mBlockedSources.clear();
            RelatedArticlesManager$LazyHolder.INSTANCE.getBlacklist().clear();
            // Runs after both sets and the blacklist are updated, so the adapters redraw the final
            // state and the now-empty blocked section is hidden.
            activity.onSourceListsChanged();
            // Flags the session as changed for the metrics that the activity closes in onPause.
            activity.mMetrics.mModified = true;
            activity.mMetrics.mMetricReporter.emitMetric("AllSourcesUnblockClicked", 1);
            activity.showSnackbarMessage(activity.getString(R.string.related_articles_unblock_all_sources_confirmation));
        });
        // Cancel just dismisses the dialog and changes nothing.
        updateBuilder.setNegativeButton(R.string.cancel_button, null);
        return updateBuilder.create();
    }
}
