package amazon.fluid.widget;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * FloatingActionButtonKitKat
 * 
 * Floating Action Button (From Material Design)
 * Android KitKat Implementation 
 *  
 */
public class FloatingActionButtonKitKat implements FloatingActionButtonDelegate {    
    
    public FloatingActionButton mFab;
    public int mColor;
    public int mDiameter;
    public float mElevation;
    public CircleDrawableWithShadow mDrawable;
    
    /**
     * Starts as a white circle of radius 0 with no shadow until diameter, colour and elevation are
     * set.
     */
    public FloatingActionButtonKitKat(FloatingActionButton fab) {
        mFab = fab;
        
        // create drawable
        mDrawable = new CircleDrawableWithShadow(mFab.getResources(), Color.WHITE, 0, 0);
        
        // set the background drawable
        fab.setBackgroundDrawable(mDrawable);
    }
    
    /**
     * Returns the minimum height of the Floating Action Button
     */
    @Override
    public float getMinHeight() {
        // Diameter plus shadow padding on both sides. For example, radius 28 with padding 6 gives
        // 68.
        return 2 * (mDrawable.mRadius + mDrawable.mShadowPadding);     
    }

    /**
     * Returns the minimum width of the Floating Action Button
     */
    @Override
    public float getMinWidth() {
        return 2 * (mDrawable.mRadius + mDrawable.mShadowPadding);
    }
    
    /**
     * Set the custom background for the button
     */
    @Override
    public void setBackground(Drawable drawable) {
        // Takes effect at the next draw. No invalidate is requested here.
        mDrawable.mCustomBackground = drawable;
    }
    
    /**
     * Sets the base color of the circle fill.
     */
    @Override
    public void setCircleColor(int color) {
        if (color != mColor) {
            mColor = color;            
            mDrawable.mPaint.setColor(color);
            mFab.invalidate();
        }
    }
    
    /**
     * Sets the diameter of the circle.
     */
    @Override
    public void setDiameter(int diameter) {
        if(diameter != mDiameter) {
            mDiameter = diameter;
            // Integer division, so 57 gives radius 28.
            mDrawable.mRadius = mDiameter / 2;
            mFab.invalidate();
        }
    }

    /**
     * Sets the shadow elevation.
     */
    @Override
    public void setElevation(float elevation) {
        if(elevation != mElevation) {
            mElevation = elevation;
            // Elevation is the shadow padding, so the shadow is offset by 0.3x and sized 0.7x
            // elevation.
            mDrawable.setShadowPadding(elevation);
            mFab.invalidate();
        }
    }
}
