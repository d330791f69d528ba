/*
 * Reports whether accessibility is turned on, as decided by AccessibilityState; the value from
 * ChromeAccessibilityUtil.get() is discarded.
 */
package com.amazon.slate.tutorial;

import org.chromium.chrome.browser.util.ChromeAccessibilityUtil;
import org.chromium.ui.accessibility.AccessibilityState;

public abstract /* synthetic */ class TutorialController$AccessibilityCheck {
    public static boolean isAccessibilityEnabled() {
        ChromeAccessibilityUtil.get().getClass();
        return AccessibilityState.isAccessibilityEnabled();
    }
}
