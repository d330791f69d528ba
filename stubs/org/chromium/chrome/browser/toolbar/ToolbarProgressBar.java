// Stand-in for the Chromium engine's org.chromium.chrome.browser.toolbar.ToolbarProgressBar (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.toolbar;

public class ToolbarProgressBar extends android.widget.ImageView {
    public ToolbarProgressBar(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

}
