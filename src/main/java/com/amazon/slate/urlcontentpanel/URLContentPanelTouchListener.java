/*
 * Turns every touch event on the panel into a performClick call. It returns false, so the touch is
 * not consumed and scrolling and child handling still run.
 */
package com.amazon.slate.urlcontentpanel;

import android.view.MotionEvent;
import android.view.View;

public final class URLContentPanelTouchListener implements View.OnTouchListener {
    public final URLContentPanel urlContentPanel;

    public URLContentPanelTouchListener(URLContentPanel panel) {
        this.urlContentPanel = panel;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        this.urlContentPanel.performClick();
        return false;
    }

}
