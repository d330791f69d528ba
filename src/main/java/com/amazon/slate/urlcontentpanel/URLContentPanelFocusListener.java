/*
 * Forwards the panel's focus changes to the location bar mediator. The panel's mFocusChanged flag
 * blocks reentrant calls while one change is being handled.
 */
package com.amazon.slate.urlcontentpanel;

import android.view.View;

import com.amazon.slate.browser.toolbar.SlateLocationBarMediator;

public final class URLContentPanelFocusListener implements View.OnFocusChangeListener {
    public final URLContentPanel urlContentPanel;

    public URLContentPanelFocusListener(URLContentPanel panel) {
        this.urlContentPanel = panel;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        URLContentPanel panel = this.urlContentPanel;
        SlateLocationBarMediator slateLocationBarMediator = panel.mLocBar;
        // Skips when no mediator is attached, or when a change raised during an earlier forward
        // arrives.
        if (slateLocationBarMediator == null || panel.mFocusChanged) {
            return;
        }
        panel.mFocusChanged = true;
        // Forwards only when the URL field does not already hold focus.
        if (!slateLocationBarMediator.mUrlHasFocus) {
            slateLocationBarMediator.onUrlFocusChange(hasFocus);
        }
        panel.mFocusChanged = false;
    }

}
