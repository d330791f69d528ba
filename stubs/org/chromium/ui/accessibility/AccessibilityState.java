// Stand-in for the Chromium engine's org.chromium.ui.accessibility.AccessibilityState (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.ui.accessibility;

public class AccessibilityState {
    public static boolean isAccessibilityEnabled() {return false;}
    public static boolean isTouchExplorationEnabled() {return false;}
}
