/*
 * Turns a numeric panel-exit reason into a named metric count. The panel supplies the
 * NativeMetrics instance through mMetrics, and while that field is null an exit records nothing.
 */
package com.amazon.slate.urlcontentpanel;

import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.components.coralmetrics.Unit;

public final class URLContentPanel$MetricsServiceImpl {
    /**
     * Cleared to null by URLContentPanel.close, so exits reported after the panel closes are
     * dropped.
     */
    public NativeMetrics mMetrics;

    // for metrics exiting the URL content panel
    public final void emitUCPExitMetrics(int exitReason) {
        String reasonName;
        NativeMetrics metrics = this.mMetrics;
        if (metrics == null) {
            return;
        }
        switch (exitReason) {
            case 1:
                reasonName = "DeleteButton";
                break;
            case 2:
                reasonName = "DismissKeyboard";
                break;
            case 3:
                reasonName = "MostVisitedItem";
                break;
            case 4:
                reasonName = "TrendingSearchItem";
                break;
            case 5:
                reasonName = "OutOfPanelButton";
                break;
            default:
                throw null;
        }
        // Each exit adds one to the counter named by its reason. For example, code 5 from the
        // out-of-panel button adds one to OutOfPanelButton.
        metrics.addCount(reasonName, 1.0, Unit.NONE);
    }
}
