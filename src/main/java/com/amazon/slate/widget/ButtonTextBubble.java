package com.amazon.slate.widget;

public class ButtonTextBubble extends org.chromium.components.browser_ui.widget.textbubble.TextBubble {
    public void setDismissOnTouchInteraction(boolean a0) {}
    public void postConstructionSetup() {}
    public java.util.Optional<java.lang.Object> mPositiveButton;
    public java.util.Optional<java.lang.Object> mNegativeButton;
    public java.util.Optional<java.lang.Object> mHyperlinkText;
    public android.view.View.OnClickListener mOnPositiveClick;
    public android.view.View.OnClickListener mOnNegativeClick;
    public com.amazon.slate.widget.ButtonTextBubble$$ExternalSyntheticLambda0 mHyperLinkOnClick;
    public com.amazon.slate.widget.ButtonTextBubble$ShadowArrowBubbleDrawable mShadowArrowBubbleDrawable;
    public com.amazon.slate.widget.ButtonTextBubble$SlateAnchoredPopupWindow mPopupWindow;
    public android.view.View mContentView;
    public org.chromium.components.browser_ui.widget.textbubble.ArrowBubbleDrawable mBubbleDrawable;
    public java.lang.Object mDismissListener;
    public ButtonTextBubble() {}
    public ButtonTextBubble(android.content.Context a0, android.view.View a1, int a2, int a3, org.chromium.ui.widget.ViewRectProvider a4, boolean a5, int a6) {this.mContentView = a1;}
}
