// Stand-in for the Chromium engine's org.chromium.chrome.browser.omnibox.LocationBarLayout (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.omnibox;

public class LocationBarLayout extends android.widget.FrameLayout {
    public LocationBarLayout(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

}
