// Stand-in for the Chromium engine's org.chromium.chrome.browser.toolbar.top.ToolbarControlContainer: the view
// that holds the toolbar.
package org.chromium.chrome.browser.toolbar.top;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ToolbarControlContainer extends FrameLayout
        implements org.chromium.chrome.browser.widget.ControlContainer, org.chromium.chrome.browser.toolbar.ControlContainer {
    public ToolbarControlContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolbarLayout getToolbar() {
        return findViewById(org.chromium.chrome.R.id.toolbar);
    }
}
