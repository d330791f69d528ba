/*
 * Moves one news source between the activity's blocked and unblocked sets when the row's button is
 * pressed, reading the source name from the row's own text view at click time. The handler's kind
 * picks the direction. Both branches update the two TreeSets and the blacklist, let the activity
 * refresh through onSourceListsChanged, record the change in the shared metrics object, and show a
 * confirmation snackbar.
 */
package com.amazon.slate.settings.silkhome;

import com.amazon.slate.preferences.silkhome.NewsSourcePreferenceSettingsMetrics;
import org.chromium.chrome.browser.ui.messages.snackbar.SnackbarManager$SnackbarController;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.components.assertion.DCheck;

import gen.base_module.R;

import java.util.TreeSet;

import org.chromium.chrome.browser.ui.messages.snackbar.Snackbar;

/** Click listener that blocks or unblocks the news source shown in the clicked row. */
public final class SourceButtonClickListener implements View.OnClickListener {
    /**
     * Supplies both the direction (kind) and the activity whose sets, blacklist, metrics and
     * snackbar manager are changed.
     */
    public final SourceClickListener handler;

    public SourceButtonClickListener(
            final SourceClickListener handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View unpressedButton) {
        // The button and the source_name view must share a parent, as in the
        // recommended_content_source row layout. The name is read here rather than stored, so a
        // recycled row always acts on the name it currently shows.
        ViewGroup toolbar = (ViewGroup) unpressedButton.getParent();
        TextView sourceName = (TextView) toolbar.findViewById(R.id.source_name);
        final String sourceNameString = sourceName.getText().toString();
        TrendingNewsSettingsActivity activity = handler.activity;
        // Handler kind 0 blocks the source; any other kind unblocks it.
        switch (handler.kind) {
            case 0: {
                TreeSet blockedSources = activity.mBlockedSources;
                TreeSet unblockedSources = activity.mUnblockedSources;
                // A source being blocked is expected to be unblocked and not yet blocked. A
                // violation is only reported through DCheck and the move still goes ahead, since
                // the TreeSet add and remove do nothing where the name is already in place.
                if (!unblockedSources.contains(sourceNameString)) {
                    DCheck.logException();
                }
                if (blockedSources.contains(sourceNameString)) {
                    DCheck.logException();
                }
                // Both sets and the blacklist are updated before onSourceListsChanged is called,
                // so that call sees the source already moved.
                blockedSources.add(sourceNameString);
                unblockedSources.remove(sourceNameString);
                activity.mTrendingNewsBlacklistManager.getBlacklist().add(sourceNameString);
                activity.onSourceListsChanged();
                NewsSourcePreferenceSettingsMetrics metrics = activity.mMetrics;
                metrics.mModified = true;
                // mNewlyBlockedSources holds names blocked through this listener and the unblock
                // branch removes from it, so blocking then unblocking "X" leaves it without "X"
                // while mModified stays true.
                metrics.mNewlyBlockedSources.add(sourceNameString);
                metrics.mMetricReporter.emitMetric(1, "SourceBlockClicked");
                String confirmation = activity.getString(
                        R.string.trending_news_block_source_confirmation, sourceNameString);
                activity.mSnackbarManager.showSnackbar(
                        Snackbar.make(confirmation, new SnackbarManager$SnackbarController() {}, 1, -1));
                break;
            }
            default: {
                TreeSet unblockedSources = activity.mUnblockedSources;
                TreeSet blockedSources = activity.mBlockedSources;
                // Mirror of the block checks: the source must currently be blocked and not
                // unblocked.
                if (!blockedSources.contains(sourceNameString)) {
                    DCheck.logException();
                }
                if (unblockedSources.contains(sourceNameString)) {
                    DCheck.logException();
                }
                unblockedSources.add(sourceNameString);
                blockedSources.remove(sourceNameString);
                activity.mTrendingNewsBlacklistManager.getBlacklist().remove(sourceNameString);
                activity.onSourceListsChanged();
                NewsSourcePreferenceSettingsMetrics metrics = activity.mMetrics;
                metrics.mModified = true;
                metrics.mNewlyBlockedSources.remove(sourceNameString);
                metrics.mMetricReporter.emitMetric(1, "SourceUnblockClicked");
                String confirmation = activity.getString(
                        R.string.trending_news_unblock_source_confirmation, sourceNameString);
                activity.mSnackbarManager.showSnackbar(
                        Snackbar.make(confirmation, new SnackbarManager$SnackbarController() {}, 1, -1));
                break;
            }
        }
        // Drops any click already queued for this button, so a second tap is not delivered after
        // the source has already been moved.
        unpressedButton.cancelPendingInputEvents();
    }
}
