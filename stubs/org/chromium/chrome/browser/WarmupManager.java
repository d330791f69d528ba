// Stand-in for the Chromium engine's org.chromium.chrome.browser.WarmupManager: would keep a spare web contents
// ready for the next navigation; no spare is made on this host, so there is none to destroy.
package org.chromium.chrome.browser;

import org.chromium.content_public.browser.WebContents;
import org.chromium.content_public.browser.WebContentsObserver;

public class WarmupManager {
    private static WarmupManager sInstance;

    public WebContents mSpareWebContents;
    public WebContentsObserver mObserver;

    public static WarmupManager getInstance() {
        if (sInstance == null) sInstance = new WarmupManager();
        return sInstance;
    }
}
