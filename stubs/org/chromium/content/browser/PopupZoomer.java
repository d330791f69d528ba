// Stand-in for the old Chromium engine's org.chromium.content.browser.PopupZoomer: the view that shows
// a magnified part of the page when a tap hits several links. The engine fills in the target and
// the magnified bitmap; a subclass positions and draws it.
package org.chromium.content.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

public class PopupZoomer extends View {
    protected static Drawable sOverlayDrawable;
    protected static Rect sOverlayPadding;

    protected final Interpolator mHideInterpolator = new AccelerateInterpolator();

    protected Rect mTargetBounds;
    protected Bitmap mZoomedBitmap;
    protected RectF mClipRect;
    protected PointF mTouch;
    protected float mScale = 1.0f;
    protected long mAnimationStartTime;
    protected long mTimeLeft;
    protected boolean mAnimating;
    protected boolean mShowing;
    protected boolean mNeedsToInitDimensions;
    protected float mPopupScrollX;
    protected float mPopupScrollY;

    public PopupZoomer(Context context) {
        super(context);
    }

    protected static float constrain(float amount, float low, float high) {
        return amount < low ? low : (amount > high ? high : amount);
    }

    protected static int constrain(int amount, int low, int high) {
        return amount < low ? low : (amount > high ? high : amount);
    }

    protected void initDimensions() {}

    protected PointF convertTouchPoint(float x, float y) {
        return null;
    }

    protected boolean acceptZeroSizeView() {
        return false;
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void hideImmediately() {
        mShowing = false;
        mAnimating = false;
        mZoomedBitmap = null;
        invalidate();
    }
}
