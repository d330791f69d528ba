package com.amazon.slate.urlcontentpanel;

import android.view.View;

import org.chromium.chrome.browser.tab.Tab;

public final class URLContentPanelOutOfPanelClickListener implements View.OnClickListener {
    public final URLContentPanel urlContentPanel;

    public URLContentPanelOutOfPanelClickListener(URLContentPanel uRLContentPanel) {
        this.urlContentPanel = uRLContentPanel;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        URLContentPanel uRLContentPanel = this.urlContentPanel;
        uRLContentPanel.mMetrics.emitUCPExitMetrics(5);
        Tab tab = uRLContentPanel.mCurrentTab;
        if (tab != null && tab.getView() != null) {
            uRLContentPanel.mCurrentTab.getView().requestFocus();
        }
        uRLContentPanel.close();
    }

}
