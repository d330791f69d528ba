// Stand-in for the Chromium engine's org.chromium.components.browser_ui.util.motion.MotionEventInfo: the touch
// that chose a menu item, if any.
package org.chromium.components.browser_ui.util.motion;

public class MotionEventInfo {
    public final int mSource;

    public MotionEventInfo(int source) {
        mSource = source;
    }
}
