// Stand-in for the Chromium engine's org.chromium.ui.util.AccessibilityUtil$Observer: told when a screen reader
// is turned on or off.
package org.chromium.ui.util;

public interface AccessibilityUtil$Observer {
    void onAccessibilityModeChanged(boolean enabled);
}
