/*
 * Handles the out-of-panel button. It counts an OutOfPanelButton exit, hands focus back to the
 * current tab's view when one exists, and then closes the panel.
 */
package com.amazon.slate.urlcontentpanel;

import android.view.View;

import org.chromium.chrome.browser.tab.Tab;

public final class URLContentPanelOutOfPanelClickListener implements View.OnClickListener {
    public final URLContentPanel urlContentPanel;

    public URLContentPanelOutOfPanelClickListener(URLContentPanel panel) {
        this.urlContentPanel = panel;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        URLContentPanel panel = this.urlContentPanel;
        // Emitted before close, because close clears the metrics instance and nothing would be
        // counted afterwards.
        panel.mMetrics.emitUCPExitMetrics(5);
        Tab tab = panel.mCurrentTab;
        if (tab != null && tab.getView() != null) {
            panel.mCurrentTab.getView().requestFocus();
        }
        panel.close();
    }

}
