// Stand-in for the Chromium engine's org.chromium.ui.widget.RectProvider$Observer (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.ui.widget;

public interface RectProvider$Observer {
    default void onRectChanged() {}
}
