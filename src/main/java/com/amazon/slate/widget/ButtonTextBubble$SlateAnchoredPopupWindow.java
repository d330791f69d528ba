package com.amazon.slate.widget;

public class ButtonTextBubble$SlateAnchoredPopupWindow {
    public float mDisplayDensity;
    public int mWidthOverrideDp;
    public boolean mHasWidthOverride;
    public void setOutsideTouchable(boolean a0) {}
    public void addOnDismissListener(java.lang.Object a0) {}
    public java.lang.Object mPopupWindow;
    public java.lang.Object mMarginPx;
}
