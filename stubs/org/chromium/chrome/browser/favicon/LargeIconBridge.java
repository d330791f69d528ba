// Stand-in for the older Chromium engine's org.chromium.chrome.browser.favicon.LargeIconBridge (the large-icon
// bridge before it moved to components.favicon): the same bridge, with its callback as a nested interface.
package org.chromium.chrome.browser.favicon;

import org.chromium.chrome.browser.profiles.Profile;
import org.chromium.components.favicon.LargeIconBridge$LargeIconCallback;

public class LargeIconBridge extends org.chromium.components.favicon.LargeIconBridge {
    /** Receives a site's large icon or the fallback colour. */
    public interface LargeIconCallback extends LargeIconBridge$LargeIconCallback {}

    public LargeIconBridge() {}

    public LargeIconBridge(Profile profile) {
        super(profile);
    }
}
