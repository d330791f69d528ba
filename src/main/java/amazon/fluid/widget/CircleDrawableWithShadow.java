/*
 * Draws a circular button fill with a radial-gradient shadow below it, and changes that fill by
 * drawable state (enabled, pressed, hovered, focused). The inset button bounds, the shadow path
 * and the gradient shader are cached and rebuilt inside draw only while mDirty is set;
 * onBoundsChange and setShadowPadding set it. An optional custom background, clipped to the
 * circle, replaces the plain fill, and setState forwards each state set to it. The fields are
 * public, so FloatingActionButtonKitKat writes mRadius, the paint colour and mCustomBackground
 * directly.
 */
package amazon.fluid.widget;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import gen.base_module.R;

/**
 * 
 * CircleDrawableWithShadow
 * 
 * Circular drawable with a drawn shadow beneath it
 *  
 */
public class CircleDrawableWithShadow extends Drawable {
    
    /**
     * The start colour fills the shadow out to 90% of the button radius, then fades to the end
     * colour at the shadow radius.
     */
    public final int mShadowStartColor;
    public final int mShadowEndColor;
    /**
     * Overlay colours for pressed and hover: the darken pair is used on bright fills and the
     * lighten pair on dark fills.
     */
    public final int mPressedDarkenColor;
    public final int mHoverDarkenColor;
    public final int mPressedLightenColor;
    public final int mHoverLightenColor;
    /**
     * Alpha given to the circle paint whenever state_enabled is absent.
     */
    public final int mDisabledAlpha;
    /**
     * The drawable bounds inset by mShadowPadding on every side; the circle, focus ring and custom
     * background are all placed from it.
     */
    public final RectF mButtonBounds;
    public Paint mPaint;
    public Paint mFocusPaint;
    public Paint mShadowPaint;
    /**
     * Set together by setShadowPadding, with mShadowSize = 0.7 × padding; a padding of 10 gives a
     * size of 7.
     */
    public float mShadowPadding;
    public float mShadowSize;
    /**
     * draw takes the circle radius from mButtonBounds, while the delegate reads mRadius to work
     * out the view's minimum size.
     */
    public float mRadius;
    /**
     * Starts true, so the first draw builds the geometry.
     */
    public boolean mDirty = true;
    /**
     * Stays null until the first dirty draw creates it, and is then reset and reused.
     */
    public Path mCircularShadowPath;
    public Path mClipPath;
    /**
     * When non-null, it is drawn in place of the plain circle fill.
     */
    public Drawable mCustomBackground;
    
    public CircleDrawableWithShadow(Resources res, int circleColor, float circleRadius, float padding) {
        super();
        
        mShadowStartColor = res.getColor(R.color.f_fab_shadow_start_color);
        mShadowEndColor = res.getColor(R.color.f_fab_shadow_end_color);
        mPressedDarkenColor = res.getColor(R.color.f_fab_pressed_darken);
        mHoverDarkenColor = res.getColor(R.color.f_fab_hover_darken);
        mPressedLightenColor = res.getColor(R.color.f_fab_pressed_lighten);
        mHoverLightenColor = res.getColor(R.color.f_fab_hover_lighten);
        mDisabledAlpha = res.getInteger(R.integer.f_fab_disabled_alpha);

        // mShadowPadding starts at 0f, so a padding of 0 leaves it untouched, and mDirty keeps its
        // initial true.
        setShadowPadding(padding);
        
        mRadius = circleRadius;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaint.setColor(circleColor);
        
        mClipPath = new Path();
        mFocusPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mFocusPaint.setColor(res.getColor(R.color.f_fab_focus_outline));
        int focusStroke = res.getDimensionPixelSize(R.dimen.f_fab_focus_stroke_width);
        // The focus ring is stroked on the circle's edge, so half of this width falls outside the
        // fill.
        mFocusPaint.setStrokeWidth(focusStroke);
        mFocusPaint.setStyle(Paint.Style.STROKE);
        
        mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mShadowPaint.setStyle(Paint.Style.FILL);
        mShadowPaint.setDither(true);
        
        mButtonBounds = new RectF();
    }
    
    /**
     * Renders the non-bitmap drawable, as well as any specific state.
     *
     * @param canvas Canvas to draw the view on
     */
    @Override
    public void draw(Canvas canvas) {
        // Checks the current state variables for the presence of equivalent attribute
        // specifiers.
        final int[] state = getState();

        // A flag stays false unless its attribute appears in the state array; an empty array
        // therefore draws as disabled, with no shadow and the fill at mDisabledAlpha.
        boolean enabled = false;
        boolean pressed = false;
        boolean hovered = false;
        boolean focused = false;
        for (int i=0; i<state.length; i++) {
            if (state[i] == android.R.attr.state_enabled) {
                enabled = true;
            } else if (state[i] == android.R.attr.state_pressed) {
                pressed = true;
            } else if (state[i] == android.R.attr.state_hovered) {
                hovered = true;
            } else if (state[i] == android.R.attr.state_focused) {
                focused = true;
            }
        }
        
        final Rect bounds = getBounds();

        if (mDirty) {
            // With bounds 0,0,100,120 and padding 10, the button area becomes 10,10,90,110.
            mButtonBounds.set(bounds.left + mShadowPadding,
                        bounds.top + mShadowPadding,
                        bounds.right - mShadowPadding,
                        bounds.bottom - mShadowPadding);

            if (mCircularShadowPath == null) {
                mCircularShadowPath = new Path();
            } else {
                mCircularShadowPath.reset();
            }
            // The circle is as wide as the bounds and sits on the bottom edge: for 100×120 it is
            // centred at (50,70) with radius 50. Integer division halves odd widths downward.
            mCircularShadowPath.addCircle(bounds.width()/2, 
                                        (bounds.height() - bounds.width()/2), 
                                        bounds.width()/2, 
                                        Path.Direction.CW);
            mCircularShadowPath.close();

            // With padding 10 and a button width of 80, ringSize is 40 and shadowRadius 47, so the
            // stops are 0, about 0.766 and 1.0. Past 47, CLAMP repeats the end colour out to the
            // path's radius of 50.
            final float ringSize = mButtonBounds.width() / 2;
            final float shadowRadius = ringSize + mShadowSize;

            // RadialGradient rejects a radius of zero or less, so in that case the shader is left
            // as it was.
            if (shadowRadius > 0) {
                mShadowPaint.setShader(new RadialGradient(bounds.width() / 2,
                            (bounds.height() - bounds.width() / 2),
                            shadowRadius,   
                            new int[] {
                                mShadowStartColor, mShadowStartColor, mShadowEndColor
                            },
                            new float[] {
                                0f, 0.9f * ringSize / shadowRadius, 1.0f
                            },
                            Shader.TileMode.CLAMP));
            }
            
            mDirty = false;
        }
        
        // The save/restore keeps the translation on the shadow alone. It shifts the shadow down by
        // 0.3 × padding (3 px for padding 10), so the shadow shows below the circle.
        int count = canvas.save();
        if (enabled) {
            canvas.translate(0, mShadowPadding - mShadowSize);
            canvas.drawPath(mCircularShadowPath, mShadowPaint);
        }
        canvas.restoreToCount(count);

        // color filter
        boolean isDark = !FloatingActionButtonColorUtility.isBrightColored(mPaint.getColor());
        // Dark fills are lightened and bright fills darkened when pressed or hovered.
        PorterDuff.Mode mode = isDark ? PorterDuff.Mode.LIGHTEN : PorterDuff.Mode.DARKEN;
        
        // clear color filter
        mPaint.setColorFilter(null);
        
        // Set the appropriate alpha
        mPaint.setAlpha(255);
        // Disabled takes precedence over pressed, and pressed over hovered. Each draw first clears
        // the filter and restores full alpha, so the state alone decides the look, and values set
        // through setColorFilter or setAlpha do not last past a draw.
        if (!enabled) {
            mPaint.setAlpha(mDisabledAlpha);
        } else if (pressed) {
            mPaint.setColorFilter(new PorterDuffColorFilter(isDark ? mPressedLightenColor : mPressedDarkenColor, mode));
        } else if (hovered) {
            mPaint.setColorFilter(new PorterDuffColorFilter(isDark ? mHoverLightenColor : mHoverDarkenColor, mode));
        }

        // clip custom background
        if (mCustomBackground != null) {
            // Rebuilt on every draw from the current button bounds.
            mClipPath.reset();
            mClipPath.addCircle(mButtonBounds.centerX(),
                    mButtonBounds.centerY(),
                    mButtonBounds.width() / 2,
                    Path.Direction.CW);
            count = canvas.save();
            // Clipping keeps the custom background inside the circle. Because it is drawn without
            // mPaint, the disabled alpha and the pressed or hover filters do not reach it.
            canvas.clipPath(mClipPath);
            
             // draw custom background
            mCustomBackground.setBounds((int) mButtonBounds.left,
                    (int) mButtonBounds.top, 
                    (int) mButtonBounds.right,
                    (int) mButtonBounds.bottom);
            mCustomBackground.draw(canvas);
            canvas.restoreToCount(count);
        
        } else {
            // draw button circle
            canvas.drawCircle((mButtonBounds.left + mButtonBounds.right)/2, 
                            (mButtonBounds.top + mButtonBounds.bottom)/2, 
                            mButtonBounds.width() / 2, 
                            mPaint);
        }
        
        // draw focus ring
        if (focused) {
            // Drawn last, so the ring lies over either kind of fill.
            canvas.drawCircle((mButtonBounds.left + mButtonBounds.right)/2, 
                            (mButtonBounds.top + mButtonBounds.bottom)/2, 
                            mButtonBounds.width() / 2, 
                            mFocusPaint);
        }
        
    }
    
    /**
     * Marks the cached geometry as dirty when the drawable's bounds change.
     * 
     * @param bounds the new bounds of the drawable
     */
    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Only marks the cache as stale; the geometry is rebuilt on the next draw.
        mDirty = true;
    }
    
    /**
     * Set the drawable's alpha level.
     */
    @Override
    public void setAlpha(int alpha) {
        // draw resets this paint's alpha from state on each frame.
        mPaint.setAlpha(alpha);
    }

    /**
     * Returns the integer constant which represents the opacity value for the drawable.
     */
    @Override
    public int getOpacity() {
        // Translucent, because the shadow gradient and the anti-aliased edges leave partly
        // transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Sets the color filter applied to the circle paint.
     */
    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }
    
    /**
     * Indicates whether the implementation is stateful or not.
     */
    @Override
    public boolean isStateful() {
        // Returning true makes the owning view push state changes through setState, which the
        // pressed, hover and focus looks depend on.
        return true;
    }
    
    /**
     * Applies padding to the shadow.
     */
    public void setShadowPadding(float padding) {
        // An equal padding returns early, with no recompute or invalidate.
        if (padding != mShadowPadding) {
            mShadowPadding = padding;
            mShadowSize = padding * 0.7F;
            mDirty = true;
            invalidateSelf();
        }
    }
    
    /**
     * Accepts an array of states and applies the states to the Drawable's current drawable state.
     */
    @Override
    public boolean setState(final int[] stateSet) {
        boolean res = super.setState(stateSet);
        if (mCustomBackground != null) {
            mCustomBackground.setState(stateSet);  
        }
        // Invalidates on every call, so a new state is redrawn whatever res holds.
        invalidateSelf();
        return res;
    }
}
