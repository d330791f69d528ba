/*
 * Draws a shrinking ring at each touch point on a translucent surface placed on top. handleTouch
 * creates a Shrinker whose ObjectAnimator drives setRadius from 50 pixels down to zero over the
 * given duration. The animator's start callback adds the Shrinker to the drawn set, and its end or
 * cancel callback removes it; each change triggers a redraw. onDraw paints every live Shrinker in
 * its own layer.
 */
package com.amazon.cloud9.silkscreen;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.amazon.cloud9.R;
import com.amazon.cloud9.animation.Animations;

import java.util.HashSet;
import java.util.Set;

public class SilkScreenClickView extends SurfaceView {

    // Shrinkers currently being animated; they are drawn in onDraw.
    private final Set<Shrinker> shrinkers = new HashSet<Shrinker>();

    /**
     * Serves as both the starting radius and the half-size of the layer saved in onDraw, so a ring
     * never reaches past its layer.
     */
    private static final int MAX_TAP_RADIUS_PIXELS = 50;

    private final Paint kindleBlue;
    private final Paint clear;
    private final Paint translucent;

    public SilkScreenClickView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0);
        // Puts the surface above the window, so the rings draw over other content.
        setZOrderOnTop(true);

        // Translucent surface so that only the clicks are visible.
        getHolder().setFormat(PixelFormat.TRANSLUCENT);

        kindleBlue = new Paint();
        kindleBlue.setColor(getResources().getColor(R.color.kindle_blue));

        clear = new Paint();
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        translucent = new Paint();
        translucent.setColor(getResources().getColor(R.color.translucent_kindle_blue));
    }

    public void handleTouch(final MotionEvent event, final int duration) {
        // The Shrinker is not stored here; it adds itself to shrinkers once its animation starts.
        new Shrinker(event.getX(), event.getY(), MAX_TAP_RADIUS_PIXELS, duration, kindleBlue, translucent);
        invalidate();
    }

    @Override
    public void onDraw(final Canvas c) {
        for (final Shrinker shrinker : shrinkers) {
            // Each ring gets its own offscreen layer, 100 pixels square around its centre. The
            // CLEAR paint then erases only inside that layer instead of through the whole view.
            c.saveLayer(shrinker.x - MAX_TAP_RADIUS_PIXELS,
                    shrinker.y - MAX_TAP_RADIUS_PIXELS,
                    shrinker.x + MAX_TAP_RADIUS_PIXELS,
                    shrinker.y + MAX_TAP_RADIUS_PIXELS, null, 0);

            // First a solid disc of radius r is drawn. Its inner radius r-2 is cleared and
            // refilled with the translucent paint, so the translucent colour does not blend over
            // blue. This leaves a 2-pixel opaque border; for example, at r=50 the border spans
            // radii 48 to 50.
            c.drawCircle(shrinker.x, shrinker.y, shrinker.r, shrinker.frameColor);
            c.drawCircle(shrinker.x, shrinker.y, shrinker.r - 2, clear);
            c.drawCircle(shrinker.x, shrinker.y, shrinker.r - 2, shrinker.innerColor);
            c.restore();
        }
    }

    private class Shrinker {
        public final float x;
        public final float y;
        public float r;
        public final Paint frameColor;
        public final Paint innerColor;
        public final ObjectAnimator animator;

        public Shrinker(final float x, final float y, final float r, final int duration, final Paint frameColor, final Paint innerColor) {
            this.x = x;
            this.y = y;
            this.r = r;
            this.frameColor = frameColor;
            this.innerColor = innerColor;

            // ObjectAnimator finds setRadius by reflection from the property name "radius", so
            // renaming that setter would stop the animation.
            animator = ObjectAnimator.ofFloat(this, "radius", new float[] {r, 0.0f});
            animator.setDuration(duration);
            animator.setInterpolator(Animations.LINEAR_INTERPOLATOR);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(final Animator animation) {
                    shrinkers.remove(Shrinker.this);
                    invalidate();
                }

                @Override
                public void onAnimationEnd(final Animator animation) {
                    shrinkers.remove(Shrinker.this);
                    invalidate();
                }

                @Override public void onAnimationRepeat(final Animator animation) { }
                // Added on start and removed on end or cancel, so shrinkers holds only running
                // animations.
                @Override public void onAnimationStart(final Animator animation) {
                    shrinkers.add(Shrinker.this);
                }
            });
            animator.start();
        }

        public void setRadius(final float r) {
            this.r = r;
            // Redraws on every animated value, so the ring visibly shrinks.
            invalidate();
        }
    }
}
