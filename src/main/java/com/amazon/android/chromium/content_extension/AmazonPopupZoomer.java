package com.amazon.android.chromium.content_extension;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import org.chromium.content.R;
import org.chromium.content.browser.PopupZoomer;

public class AmazonPopupZoomer extends PopupZoomer {
    protected static String LOGTAG = "AmazonPopupZoomer";

    protected static final long ANIMATION_DURATION = 200;

    protected final Interpolator mShowInterpolator = new DecelerateInterpolator();

    /** A drawable that provides the border and point mask of the translucent popup zoomer window. */
    protected static Drawable sZoomOverlayDrawable;

    public AmazonPopupZoomer(Context context) {
        super(context);
    }

    /**
     * Both drawables are loaded once and cached in statics that every zoomer shares. Only
     * sOverlayDrawable is checked, so later calls return the cached overlay without reloading.
     */
    protected static Drawable getOverlayDrawable(Context context) {
        if (sOverlayDrawable == null) {
            try {
                sZoomOverlayDrawable =
                        context.getResources().getDrawable(R.drawable.fatfinger_origin);

                sOverlayDrawable =
                        context.getResources().getDrawable(R.drawable.fatfinger_overlay);
            } catch (Resources.NotFoundException e) {
                Log.w(LOGTAG, "No drawable resource for AmazonPopupZoomer overlay found.");
                // This fallback keeps sOverlayDrawable non-null, so the padding read below and
                // onDraw can still use it.
                sOverlayDrawable = new ColorDrawable();
            }

            // The padding is read after either branch, so sOverlayPadding is set whenever
            // sOverlayDrawable is.
            sOverlayPadding = new Rect();
            sOverlayDrawable.getPadding(sOverlayPadding);
        }

        return sOverlayDrawable;
    }

    /**
     * This places the zoomed bitmap beside the target, on the side with more room, with a gap of
     * 10% of the bitmap size. It writes a fresh mClipRect each time.
     */
    private void initPopupDimensions() {
        // The first consideration for the zoomer is if the view is wider than the
        // content at the current zoom level.
        float selectionAspect = (float) getHeight() / mTargetBounds.height();
        float viewAspect = (float) getWidth() / mTargetBounds.width();

        final float OFFSET_PERCENT = 0.1f;
        float clipLeft = 0;
        float clipTop = 0;
        // A larger selectionAspect means more spare room vertically than horizontally. In that
        // case the popup goes above or below and is centred horizontally; otherwise it goes left
        // or right and is centred vertically.
        if (selectionAspect > viewAspect) {
            // This uses integer division, so an odd size difference is truncated. For example, a
            // 300-wide bitmap over a 100-wide target gives left = target.left - 100.
            clipLeft =
                    mTargetBounds.left - (mZoomedBitmap.getWidth() - mTargetBounds.width()) / 2;

            // This is integer arithmetic. If the target centre is below the view centre, the popup
            // goes above. For example, top 400 with a bitmap height of 150 gives clipTop 400 - 165
            // = 235.
            if (mTargetBounds.top + mTargetBounds.height() / 2
                    > getHeight() / 2) {
                // position the popup above
                clipTop = mTargetBounds.top - mZoomedBitmap.getHeight() * (1.0f + OFFSET_PERCENT);
            } else {
                // position the popup below
                clipTop = mTargetBounds.bottom + mZoomedBitmap.getHeight() * OFFSET_PERCENT;
            }
        } else {
            if (mTargetBounds.left + mTargetBounds.width() / 2
                    > getWidth() / 2) {
                // position the popup to the left
                clipLeft = mTargetBounds.left - mZoomedBitmap.getWidth() * (1.0f + OFFSET_PERCENT);
            } else {
                // position the popup to the right
                clipLeft = mTargetBounds.right + mZoomedBitmap.getWidth() * OFFSET_PERCENT;
            }

            clipTop = mTargetBounds.top - (mZoomedBitmap.getHeight() - mTargetBounds.height()) / 2;
        }

        float clipRight = clipLeft + mZoomedBitmap.getWidth();
        float clipBottom = clipTop + mZoomedBitmap.getHeight();
        mClipRect = new RectF(clipLeft, clipTop, clipRight, clipBottom);
    }

    /**
     * Calculates the dimensions needed when showing the zoomed content,
     * including the zoom ratio that is needed, and the clipping rectangle
     * for the zoomed content.
     */
    @Override
    protected void initDimensions() {
        if (mTargetBounds == null) {
            return;
        }

        if (mTouch == null) {
            return;
        }

        // 1. Initialize the ratios
        // Calculate the scaling needed for the selection rectangle to have an
        // acceptable size, while taking into account screen margins.
        mScale = (float) mZoomedBitmap.getWidth() / mTargetBounds.width();

        // 2. Get the preliminary location of the zoomed selection
        initPopupDimensions();

        // 3. Try to position the popup near the finger if in bounds.
        int viewWidth = getWidth();
        int viewHeight = getHeight();

        // The popup is sliding to the left/right to stay 25 pixels inside the view.
        if (mClipRect.left < 25.0f) {
            float translation = 25.0f - mClipRect.left;
            mClipRect.left += translation;
            mClipRect.right += translation;
        } else if (mClipRect.right > viewWidth - 25) {
            float translation = viewWidth - 25 - mClipRect.right;
            mClipRect.left += translation;
            mClipRect.right += translation;
        }

        // The popup is sliding up/down to stay 25 pixels inside the view.
        if (mClipRect.top < 25.0f) {
            float translation = 25.0f - mClipRect.top;
            mClipRect.top += translation;
            mClipRect.bottom += translation;
        } else if (mClipRect.bottom > viewHeight - 25) {
            float translation = viewHeight - 25 - mClipRect.bottom;
            mClipRect.top += translation;
            mClipRect.bottom += translation;
        }
    }

    /**
     * Progress is (elapsed + mTimeLeft) / 200 ms, clamped to [0, 1]. For example, 100 ms elapsed
     * with mTimeLeft 0 gives 0.5. A return of -1 means hiding has finished and nothing may be
     * drawn.
     */
    private float animationProgress() {
        float progress = (SystemClock.uptimeMillis() - mAnimationStartTime + mTimeLeft)
                / (float) ANIMATION_DURATION;
        progress = constrain(progress, 0.0f, 1.0f);

        if (progress >= 1.0f) {
            mAnimating = false;

            if (!isShowing()) {
                // The view is hidden, so cancel drawingEvent
                hideImmediately();
                return -1.0f;
            }
        } else {
            // This requests the next frame while the animation is still running.
            invalidate();
        }

        return mShowing ? mShowInterpolator.getInterpolation(progress) :
                mHideInterpolator.getInterpolation(progress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isShowing()) return;

        if (mZoomedBitmap == null) return;

        if (!acceptZeroSizeView() && (getWidth() == 0 || getHeight() == 0)) {
            return;
        }

        // Dimensions are computed lazily on the first draw, after the view has a size.
        if (mNeedsToInitDimensions) {
            mNeedsToInitDimensions = false;
            initDimensions();
        }

        canvas.save();

        float progress = animationProgress();
        if (progress < 0.0f) return;

        // 0. Draw the grey overlay
        int darkness = (int) (115 * progress);
        canvas.drawARGB(darkness, 0, 0, 0);

        // 1. Draw the zoomed content
        canvas.save();
        // The scale runs from 1/mScale at progress 0 to 1 at progress 1. With mScale 3, the
        // already enlarged bitmap first appears at the target's size and then grows to full size.
        float scale = (1.0f / mScale + (mScale - 1.0f) * progress / mScale);
        // The offset is the full distance back to the target at progress 0 and zero at progress 1,
        // so the popup slides out from the target onto mClipRect.
        float translateX = -(mClipRect.left - mTargetBounds.left)
                * ((1.0f - progress));
        float translateY = -(mClipRect.top - mTargetBounds.top)
                * ((1.0f - progress));
        RectF clipRect = new RectF();
        clipRect.left = mClipRect.left + translateX;
        clipRect.top = mClipRect.top + translateY;
        clipRect.right = mClipRect.right + translateX;
        clipRect.bottom = mClipRect.bottom + translateY;

        // 2. Draw the origin marker over the target bounds.
        getOverlayDrawable(getContext());
        sZoomOverlayDrawable.setBounds(mTargetBounds.left, mTargetBounds.top,
                mTargetBounds.right, mTargetBounds.bottom);
        int alpha = constrain((int) (255.0f * (1.0f)), 0, 255);
        sZoomOverlayDrawable.setAlpha(alpha);
        sZoomOverlayDrawable.draw(canvas);

        canvas.restore();

        canvas.save();
        // The pivot is the popup's top-left corner, so growth keeps that corner fixed.
        canvas.scale(scale, scale, clipRect.left, clipRect.top);

        canvas.translate(mPopupScrollX, mPopupScrollY);
        canvas.drawBitmap(mZoomedBitmap, clipRect.left, clipRect.top, null);
        canvas.restore();

        // 3. Draw zoom border back and origin point
        sOverlayDrawable.setBounds(
                (int) clipRect.left - sOverlayPadding.left,
                (int) clipRect.top - sOverlayPadding.top,
                (int) (clipRect.left + clipRect.width() * scale) + sOverlayPadding.right,
                (int) (clipRect.top + clipRect.height() * scale) + sOverlayPadding.bottom);

        // The border fades in with the animation progress.
        alpha = constrain((int) (255.0f * progress), 0, 255);
        sOverlayDrawable.setAlpha(alpha);
        sOverlayDrawable.draw(canvas);

        canvas.restore();
    }

    /**
     * Given a point in the coordinate space of the View, returning the
     * touch point of the underlying Chrome window.
     * @param x horizontal value of the touch point.
     * @param y vertical value of the touch point.
     * @return the converted point.
     */
    @Override
    protected PointF convertTouchPoint(float x, float y) {
        // This returns null for touches outside mClipRect. Inside it, the offset is divided by
        // mScale. Example: clip left 200, mScale 3 and x 260 give target.left + 20.
        PointF convertedPoint = null;

        // check whether the touch point is in the popup's area on the View.
        if (x < mClipRect.left
                || x > mClipRect.right
                || y < mClipRect.top
                || y > mClipRect.bottom) {
            return convertedPoint;
        }

        // converting the point into the page's reference
        // on the rendered version.
        float unscaledClipX = x - mClipRect.left;
        float unscaledClipY = y - mClipRect.top;
        unscaledClipX /= mScale;
        unscaledClipY /= mScale;
        float targetX = unscaledClipX + mTargetBounds.left;
        float targetY = unscaledClipY + mTargetBounds.top;

        convertedPoint = new PointF(targetX, targetY);

        return convertedPoint;
    }
}
