package com.amazon.slate.widget;

public class ButtonTextBubble$ShadowArrowBubbleDrawable extends android.graphics.drawable.Drawable implements android.graphics.drawable.Drawable.Callback {
    public void invalidateSelf() {}
    public android.graphics.drawable.Drawable mBubbleDrawable;
    public boolean mShowArrow;
    public android.graphics.Paint mArrowPaint;
    public ButtonTextBubble$ShadowArrowBubbleDrawable() {}
    public ButtonTextBubble$ShadowArrowBubbleDrawable(android.content.Context a0) {}
    @Override
    public void unscheduleDrawable(android.graphics.drawable.Drawable a0, java.lang.Runnable a1) {}
    @Override
    public void scheduleDrawable(android.graphics.drawable.Drawable a0, java.lang.Runnable a1, long a2) {}
    @Override
    public void invalidateDrawable(android.graphics.drawable.Drawable a0) {}
    @Override
    public int getOpacity() {return 0;}
    @Override
    public void setColorFilter(android.graphics.ColorFilter a0) {}
    @Override
    public void setAlpha(int a0) {}
    @Override
    public void draw(android.graphics.Canvas a0) {}
}
