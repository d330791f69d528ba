package com.amazon.slate.fire_tv;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import org.chromium.base.ContextUtils;

/** Written from its callers: the TV's screen reader (VoiceView). */
public final class FireTvAccessibilityUtil {
    private FireTvAccessibilityUtil() {}

    /** @return whether a spoken-feedback screen reader is on (accessibility with touch exploration). */
    public static boolean isVoiceViewEnabled() {
        AccessibilityManager manager = (AccessibilityManager) ContextUtils.getApplicationContext()
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }
}
