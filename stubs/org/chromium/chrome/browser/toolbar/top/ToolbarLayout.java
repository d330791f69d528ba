// Stand-in for the Chromium engine's org.chromium.chrome.browser.toolbar.top.ToolbarLayout (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.toolbar.top;

public class ToolbarLayout extends android.widget.FrameLayout {
    public ToolbarLayout(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

}
