package com.amazon.slate.widget;

public class ButtonTextBubble$CustomShadowArrowBubbleDrawable {
    public void invalidateSelf() {}
    public android.graphics.drawable.Drawable mBubbleDrawable;
    public boolean mShowArrow;
    public java.lang.Object mArrowPaint;
}
