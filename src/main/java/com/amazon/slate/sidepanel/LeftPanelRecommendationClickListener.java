/*
 * Handles a tap on one recommendation row. It runs the item's action, emits a click metric and
 * closes the start drawer that holds the adapter's panel. The adapter, item and position are fixed
 * at construction.
 */
package com.amazon.slate.sidepanel;

import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.amazon.components.assertion.DCheck;

public class LeftPanelRecommendationClickListener implements View.OnClickListener {
    protected final RecommendationLeftPanelAdapter adapter;
    protected final MoreLikeThisItem item;
    protected final int position;

    public LeftPanelRecommendationClickListener(RecommendationLeftPanelAdapter adapter, MoreLikeThisItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        RecommendationLeftPanelAdapter currentAdapter = this.adapter;
        View panel = currentAdapter.mPanel;
        item.executeAction();
        // The row position is the metric value, so tapping row 3 emits 3.
        currentAdapter.mMetricReporter.emitMetric(position,
                "RecommendationClicked");
        DCheck.isNotNull(panel);

        if (panel != null) {
            DrawerLayout drawer =
                    (DrawerLayout) panel.getParent();
            drawer.closeDrawer(Gravity.START, /* animate= */ true);
        }
    }
}
