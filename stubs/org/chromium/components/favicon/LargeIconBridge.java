// Stand-in for the Chromium engine's org.chromium.components.favicon.LargeIconBridge: asks the engine's favicon
// service for a site's large icon. The service and its icon database are not rebuilt, so no site has an icon:
// each request is answered (on the UI thread, after the call returns, as the engine does) with the default
// fallback colour.
package org.chromium.components.favicon;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import org.chromium.chrome.browser.profiles.Profile;

public class LargeIconBridge {
    public static final int DEFAULT_FALLBACK_COLOR = Color.rgb(0x78, 0x78, 0x78);

    public LargeIconBridge$1 mFaviconCache;
    public boolean mDestroyed;

    public LargeIconBridge() {}

    public LargeIconBridge(Profile profile) {}

    public boolean getLargeIconForStringUrl(String pageUrl, int desiredSizePx, LargeIconBridge$LargeIconCallback callback) {
        if (mDestroyed) return false;
        new Handler(Looper.getMainLooper()).post(
                () -> callback.onLargeIconAvailable(null, DEFAULT_FALLBACK_COLOR, true, 0));
        return true;
    }

    public void destroy() {
        mDestroyed = true;
    }
}
