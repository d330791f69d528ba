// Stand-in for the Chromium engine's org.chromium.ui.widget.Toast (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.ui.widget;

public class Toast {
    public static org.chromium.ui.widget.Toast makeText(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {return null;}
    public void cancel() {}
    public void show() {}
    public static java.lang.Object LENGTH_LONG;
    public static java.lang.Object LENGTH_SHORT;
}
