// Stand-in for the Chromium engine's org.chromium.chrome.browser.hub.HubContainerView (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.hub;

public class HubContainerView extends android.widget.FrameLayout {
    public HubContainerView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

}
