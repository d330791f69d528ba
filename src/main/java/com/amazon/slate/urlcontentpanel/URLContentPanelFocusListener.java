package com.amazon.slate.urlcontentpanel;

import android.view.View;

import com.amazon.slate.browser.toolbar.SlateLocationBarMediator;

public final class URLContentPanelFocusListener implements View.OnFocusChangeListener {
    public final URLContentPanel urlContentPanel;

    public URLContentPanelFocusListener(URLContentPanel uRLContentPanel) {
        this.urlContentPanel = uRLContentPanel;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean z) {
        URLContentPanel uRLContentPanel = this.urlContentPanel;
        SlateLocationBarMediator slateLocationBarMediator = uRLContentPanel.mLocBar;
        if (slateLocationBarMediator == null || uRLContentPanel.mFocusChanged) {
            return;
        }
        uRLContentPanel.mFocusChanged = true;
        if (!slateLocationBarMediator.mUrlHasFocus) {
            slateLocationBarMediator.onUrlFocusChange(z);
        }
        uRLContentPanel.mFocusChanged = false;
    }

}
