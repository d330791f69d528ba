// Stand-in for the Chromium engine's org.chromium.components.favicon.LargeIconBridge$LargeIconCallback: receives
// a site's large icon, or (without one) the colour to draw a fallback icon in.
package org.chromium.components.favicon;

import android.graphics.Bitmap;

public interface LargeIconBridge$LargeIconCallback {
    void onLargeIconAvailable(Bitmap icon, int fallbackColor, boolean isFallbackColorDefault, int iconType);
}
