// Stand-in for the Chromium engine's org.chromium.chrome.browser.compositor.CompositorView (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.compositor;

public class CompositorView extends android.widget.FrameLayout {
    public CompositorView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

}
