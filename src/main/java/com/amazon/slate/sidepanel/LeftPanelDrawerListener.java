/*
 * Reacts to the drawer that holds the left panel opening and closing, using the panel's shared
 * fields. On close it emits a close metric and closes the settings view without animation. On open
 * it stores that the panel was opened and emits an open metric, plus a recommendations-seen metric
 * when the panel's recommendation count is positive.
 */
package com.amazon.slate.sidepanel;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public final class LeftPanelDrawerListener extends DrawerLayout.SimpleDrawerListener {

    private final LeftPanel mLeftPanel;

    public LeftPanelDrawerListener(LeftPanel mDrawerLayout) {
        this.mLeftPanel = mDrawerLayout;
    }

    @Override
    public void onDrawerClosed(View view) {
        LeftPanel leftPanel = this.mLeftPanel;
        leftPanel.mMetricReporter.emitMetric(1, "close");
        MoreLikeThisSettings moreLikeThisSettings =
                leftPanel.mMoreLikeThisSettings;
        if (moreLikeThisSettings != null) {
            MoreLikeThisSettingsController moreLikeThisSettingsController =
                    moreLikeThisSettings.mMoreLikeThisSettingsController;
            if (moreLikeThisSettingsController != null) {
                moreLikeThisSettingsController.closeWithAnimationFlag(/* animate= */ false);
            }
        }
    }

    @Override
    public void onDrawerOpened(View view) {
        LeftPanel leftPanel = this.mLeftPanel;
        leftPanel.mKeyValueStoreManager.writeBoolean("LeftPanelOpened", true);
        leftPanel.mMetricReporter.emitMetric(1, "open");
        if (leftPanel.mCurrentNumberOfRecommendations > 0) {
            leftPanel.mMetricReporter.emitMetric(1, "recommendationsSeen");
        }
    }

    @Override
    public void onDrawerStateChanged(int newstate) {}
}
