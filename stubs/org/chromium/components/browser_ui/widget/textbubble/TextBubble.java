// Stand-in for the Chromium engine's org.chromium.components.browser_ui.widget.textbubble.TextBubble (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.components.browser_ui.widget.textbubble;

public class TextBubble {
    public TextBubble() {}
    public void show() {}
    public void setDismissOnTouchInteraction(boolean a0) {}
    public void addOnDismissListener(android.widget.PopupWindow.OnDismissListener a0) {}
    public android.widget.PopupWindow mPopupWindow;
    public android.view.View mContentView;
    public TextBubble(android.content.Context a0, android.view.View a1, java.lang.String a2, java.lang.String a3, boolean a4, org.chromium.ui.widget.RectProvider a5, boolean a6) {this.mContentView = a1;}
    public void onPreLayoutChange(boolean a0, int a1, int a2, int a3, android.graphics.Rect a4) {}
}
