/*
 * Dismisses a given panel only while it is visible, allowing state loss so the call does not throw
 * after state has been saved.
 */
package com.amazon.slate.summarizer;

import java.util.function.Consumer;

final class SummaryPanelDismissConsumer implements Consumer<SummaryPanel> {
    @Override
    public final void accept(SummaryPanel summaryPanel) {
        if (!summaryPanel.isVisible()) {
            return;
        }
        summaryPanel.dismissAllowingStateLoss();
    }
}
