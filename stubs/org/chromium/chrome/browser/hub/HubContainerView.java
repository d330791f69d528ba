// Stand-in for the Chromium engine's org.chromium.chrome.browser.hub.HubContainerView (not in this tree): a plain stand-in with the members the code calls;
// it stacks the hub's rows (the pane's action button, then the pane's view) from the top, on a plain background
// that hides the page beneath, and takes the touches that none of its rows takes.
package org.chromium.chrome.browser.hub;

public class HubContainerView extends android.widget.LinearLayout {
    public HubContainerView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(context.getColor(gen.base_module.R.color.surface_container));
        setClickable(true);
    }

}
