// Stand-in for the Chromium engine's org.chromium.components.browser_ui.widget.gesture.SwipeGestureListener$SwipeHandler:
// handles swipes on the toolbar, in the directions it enables.
package org.chromium.components.browser_ui.widget.gesture;

public interface SwipeGestureListener$SwipeHandler {
    default boolean isSwipeEnabled(int direction) {
        return false;
    }
}
