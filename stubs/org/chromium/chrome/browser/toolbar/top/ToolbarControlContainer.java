// Stand-in for the Chromium engine's org.chromium.chrome.browser.toolbar.top.ToolbarControlContainer (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.toolbar.top;

public class ToolbarControlContainer extends android.widget.FrameLayout {
    public ToolbarControlContainer(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

}
