// Stand-in for the Chromium engine's org.chromium.chrome.browser.util.ChromeAccessibilityUtil: the browser's
// one accessibility state (whether touch exploration is on), read from the system's accessibility manager.
package org.chromium.chrome.browser.util;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import org.chromium.base.ContextUtils;

public class ChromeAccessibilityUtil {
    private static ChromeAccessibilityUtil sInstance;

    public static ChromeAccessibilityUtil get() {
        if (sInstance == null) {
            sInstance = new ChromeAccessibilityUtil();
        }
        return sInstance;
    }

    /** Whether a screen reader explores the screen by touch. */
    public boolean isAccessibilityEnabled() {
        Context context = ContextUtils.getApplicationContext();
        AccessibilityManager manager = context == null ? null
                : (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }

    /** Told when a screen reader is turned on or off. */
    public org.chromium.base.ObserverList mObservers;

    public void addObserver(org.chromium.ui.util.AccessibilityUtil$Observer observer) {
        if (mObservers == null) {
            mObservers = new org.chromium.base.ObserverList();
        }
        mObservers.addObserver(observer);
        observer.onAccessibilityModeChanged(isAccessibilityEnabled());
    }
}
