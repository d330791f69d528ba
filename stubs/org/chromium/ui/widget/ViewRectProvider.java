// Stand-in for the Chromium engine's org.chromium.ui.widget.ViewRectProvider (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.ui.widget;

public class ViewRectProvider extends org.chromium.ui.widget.RectProvider {
    public ViewRectProvider() {}
    public ViewRectProvider(android.view.View a0) {}
}
