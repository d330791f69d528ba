// Stand-in for the Chromium engine's org.chromium.chrome.browser.ui.BottomContainer (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.ui;

public class BottomContainer extends android.widget.FrameLayout {
    public BottomContainer(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

}
