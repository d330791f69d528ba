/*
 * Reacts to a tap on a source row's button by moving that row's source between the activity's
 * blocked and unblocked sets. It also updates the news manager's blacklist and the settings
 * metrics, then confirms with a snackbar. The source name is read from the row's label rather than
 * kept in the listener, so one listener type serves every row. The handler's $r8$classId chooses
 * the direction: 0 blocks, and any other value unblocks.
 */
package com.amazon.slate.settings.silkhome;

import com.amazon.slate.preferences.silkhome.NewsSourcePreferenceSettingsMetrics;
import com.amazon.slate.preferences.silkhome.RelatedArticlesManager$LazyHolder;
import org.chromium.chrome.browser.ui.messages.snackbar.SnackbarManager$SnackbarController;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.components.assertion.DCheck;

import gen.base_module.R;

import java.util.TreeSet;

import org.chromium.chrome.browser.ui.messages.snackbar.Snackbar;

/**
 * Handles UI events that happen when a row's button is clicked.
 */
public final class RelatedArticlesSourcesAdapter$ViewHolder$SourceButtonClickListener implements View.OnClickListener {
    /**
     * Supplies both the direction of the move and the activity whose sets, metrics and snackbar
     * manager are changed.
     */
    public final RelatedArticlesSettingsActivity$SourceButtonHandler handler;

    public RelatedArticlesSourcesAdapter$ViewHolder$SourceButtonClickListener(
            RelatedArticlesSettingsActivity$SourceButtonHandler handler) {
        this.handler = handler;
    }

    /**
     * Invoked when a row's button is clicked. Blocks or unblocks the source shown in that row,
     * depending on the supplied handler.
     */
    @Override
    public final void onClick(View clickedButton) {
        // The label is found through the button's parent, so the row layout must keep the button
        // and source_name under the same parent view.
        ViewGroup parent = (ViewGroup) clickedButton.getParent();
        TextView label = (TextView) parent.findViewById(R.id.source_name);
        String sourceString = label.getText().toString();

        RelatedArticlesSettingsActivity activity = handler.mActivity;
        switch (handler.$r8$classId) {
            case 0:
                {
                    // Moves the source from the unblocked list to the blocked list.
                    TreeSet blockedSources = activity.mBlockedSources;
                    TreeSet unblockedSources = activity.mUnblockedSources;
                    // DCheck only logs, so the move below still runs when the source is not in the
                    // expected set; a TreeSet add or remove of an entry already present or absent
                    // simply does nothing.
                    if (!unblockedSources.contains(sourceString)) {
                        DCheck.logException();
                    }
                    if (blockedSources.contains(sourceString)) {
                        DCheck.logException();
                    }
                    blockedSources.add(sourceString);
                    unblockedSources.remove(sourceString);
                    RelatedArticlesManager$LazyHolder.INSTANCE.getBlacklist().add(sourceString);
                    // Called only after both sets have changed, so whatever it does with them sees
                    // the moved source in its new set.
                    activity.onSourceListsChanged();
                    NewsSourcePreferenceSettingsMetrics metrics = activity.mMetrics;
                    metrics.mModified = true;
                    metrics.mNewlyBlockedSources.add(sourceString);
                    metrics.mMetricReporter.emitMetric(1, "SourceBlockClicked");
                    String confirmation = activity.getString(
                            R.string.related_articles_block_source_confirmation, sourceString);
                    activity.mSnackbarManager.showSnackbar(Snackbar.make(confirmation,
                            new SnackbarManager$SnackbarController() {}, 1, -1));
                    break;
                }
            default:
                {
                    // Moves the source from the blocked list to the unblocked list.
                    TreeSet unblockedSources = activity.mUnblockedSources;
                    TreeSet blockedSources = activity.mBlockedSources;
                    if (!blockedSources.contains(sourceString)) {
                        DCheck.logException();
                    }
                    if (unblockedSources.contains(sourceString)) {
                        DCheck.logException();
                    }
                    unblockedSources.add(sourceString);
                    blockedSources.remove(sourceString);
                    RelatedArticlesManager$LazyHolder.INSTANCE.getBlacklist().remove(sourceString);
                    activity.onSourceListsChanged();
                    NewsSourcePreferenceSettingsMetrics metrics = activity.mMetrics;
                    metrics.mModified = true;
                    // Removing here rather than recording the unblock means that blocking and then
                    // unblocking a source in one visit leaves mNewlyBlockedSources as it was,
                    // while mModified stays true.
                    metrics.mNewlyBlockedSources.remove(sourceString);
                    metrics.mMetricReporter.emitMetric(1, "SourceUnblockClicked");
                    String confirmation = activity.getString(
                            R.string.related_articles_unblock_source_confirmation, sourceString);
                    activity.mSnackbarManager.showSnackbar(Snackbar.make(confirmation,
                            new SnackbarManager$SnackbarController() {}, 1, -1));
                    break;
                }
        }
        // Drops input events already queued for this button, so a repeated tap cannot act again on
        // a source that has just left this list.
        clickedButton.cancelPendingInputEvents();
    }
}
