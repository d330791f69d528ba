// Stand-in for the Chromium engine's org.chromium.ui.widget.RectProvider$Observer: told when the rectangle
// moves or is hidden.
package org.chromium.ui.widget;

public interface RectProvider$Observer {
    default void onRectChanged() {}

    default void onRectHidden() {}
}
