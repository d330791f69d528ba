// Stand-in for the Chromium engine's org.chromium.chrome.browser.compositor.CompositorViewHolder (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.compositor;

public class CompositorViewHolder extends android.widget.FrameLayout {
    public CompositorViewHolder(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public java.lang.Object mCompositorView;
}
