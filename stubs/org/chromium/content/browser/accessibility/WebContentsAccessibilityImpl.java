// Stand-in for the Chromium engine's org.chromium.content.browser.accessibility.WebContentsAccessibilityImpl: a
// page's accessibility; it tells whether the device's touch exploration (the screen reader) is on.
package org.chromium.content.browser.accessibility;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import org.chromium.base.ContextUtils;
import org.chromium.content_public.browser.WebContents;

public class WebContentsAccessibilityImpl {
    public static WebContentsAccessibilityImpl fromWebContents(WebContents webContents) {
        return webContents == null ? null : new WebContentsAccessibilityImpl();
    }

    public boolean isTouchExplorationEnabled() {
        AccessibilityManager manager = (AccessibilityManager) ContextUtils.getApplicationContext()
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isTouchExplorationEnabled();
    }
}
