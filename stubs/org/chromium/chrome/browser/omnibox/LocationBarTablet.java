// Stand-in for the Chromium engine's org.chromium.chrome.browser.omnibox.LocationBarTablet.
package org.chromium.chrome.browser.omnibox;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Adds nothing to LocationBarLayout here, unlike Chromium's tablet layout.
 */
public class LocationBarTablet extends LocationBarLayout {
    public LocationBarTablet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
