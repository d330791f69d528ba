// Stand-in for the Chromium engine's org.chromium.ui.widget.AnchoredPopupWindow (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.ui.widget;

public class AnchoredPopupWindow {
    public void setAnimationStyle(java.lang.Object a0) {}
    public int mPreferredHorizontalOrientation;
}
