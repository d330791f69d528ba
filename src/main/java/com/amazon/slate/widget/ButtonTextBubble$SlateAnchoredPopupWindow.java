package com.amazon.slate.widget;

public class ButtonTextBubble$SlateAnchoredPopupWindow extends org.chromium.ui.widget.AnchoredPopupWindow {
    public float mDisplayDensity;
    public int mWidthOverrideDp;
    public boolean mHasWidthOverride;
    public void setOutsideTouchable(boolean a0) {}
    public void addOnDismissListener(java.lang.Object a0) {}
    public android.widget.PopupWindow mPopupWindow;
    public int mMarginPx;
    public ButtonTextBubble$SlateAnchoredPopupWindow() {}
    public ButtonTextBubble$SlateAnchoredPopupWindow(android.content.Context a0, android.view.View a1, org.chromium.components.browser_ui.widget.textbubble.ArrowBubbleDrawable a2, java.lang.Object a3, org.chromium.ui.widget.ViewRectProvider a4, int a5) {}
}
