package com.amazon.slate.widget;

public class ButtonTextBubble$CustomShadowArrowBubbleDrawable extends com.amazon.slate.widget.ButtonTextBubble$ShadowArrowBubbleDrawable implements android.graphics.drawable.Drawable.Callback {
    public void invalidateSelf() {}
    public android.graphics.drawable.Drawable mBubbleDrawable;
    public boolean mShowArrow;
    public android.graphics.Paint mArrowPaint;
    public ButtonTextBubble$CustomShadowArrowBubbleDrawable() {}
    public ButtonTextBubble$CustomShadowArrowBubbleDrawable(android.content.Context a0) {}
    @Override
    public void unscheduleDrawable(android.graphics.drawable.Drawable a0, java.lang.Runnable a1) {}
    @Override
    public void scheduleDrawable(android.graphics.drawable.Drawable a0, java.lang.Runnable a1, long a2) {}
    @Override
    public void invalidateDrawable(android.graphics.drawable.Drawable a0) {}
}
