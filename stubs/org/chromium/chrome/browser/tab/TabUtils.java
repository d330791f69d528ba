// Stand-in for the Chromium engine's org.chromium.chrome.browser.tab.TabUtils.
package org.chromium.chrome.browser.tab;

import android.app.Activity;
import android.content.Context;
import android.util.Size;

import org.chromium.base.ContextUtils;

public class TabUtils {
    public static Activity getActivity(Tab tab) {
        if (tab == null || tab.getWindowAndroid() == null) {
            return null;
        }
        return tab.getWindowAndroid().getActivity().get();
    }

    /** A thumbnail of the display's aspect, as wide as the given size. */
    public static Size deriveThumbnailSize(Size size, Context context) {
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int height = metrics.widthPixels == 0 ? size.getHeight()
                : Math.round(size.getWidth() * (float) metrics.heightPixels / metrics.widthPixels);
        return new Size(size.getWidth(), height);
    }

    public static boolean isIncognito(Tab tab) {
        return tab != null && tab.isIncognito();
    }

    public static Context getContext() {
        return ContextUtils.sApplicationContext;
    }
}
