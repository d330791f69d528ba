// Stand-in for the Chromium engine's org.chromium.chrome.browser.hub.HubContainerView (not in this tree): a plain stand-in with the members the code calls;
// it stacks the hub's rows (the pane's action button, then the pane's view) from the top.
package org.chromium.chrome.browser.hub;

public class HubContainerView extends android.widget.LinearLayout {
    public HubContainerView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

}
