/*
 * Keeps the button's diameter and fill color and chooses its background. init loads a darken and a
 * lighten drawable from the theme, and setColor picks one by the color's luminance, tints its
 * backdrop layer and installs it on the view. setView must run before init or any setter, since
 * each of them reads mFab.
 */
package amazon.fluid.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;

import gen.base_module.R;

/**
 * Lollipop+ delegates
 */
public final class FloatingActionButtonLollipop {

    public Drawable mLightenBackground, mDarkenBackground;
    public FloatingActionButton mFab;
    public int mDiameter;
    public int mColor;

    public FloatingActionButtonLollipop() {
    }

    public void init() {
        Context context = mFab.getContext();

        TypedValue value = new TypedValue();
        // One TypedValue serves both lookups; when the theme lacks the attribute, the dark
        // fallback drawable is loaded.
        if (context.getTheme().resolveAttribute(R.attr.f_floatingActionButtonRippleDarken, value, true)) {
            mDarkenBackground = context.getDrawable(value.resourceId);
        }
        else {
            mDarkenBackground = context.getDrawable(R.drawable.f_fab_background_darken_dark);
        }

        if (context.getTheme().resolveAttribute(R.attr.f_floatingActionButtonRippleLighten, value, true)) {
            mLightenBackground = context.getDrawable(value.resourceId);
        }
        else {
            mLightenBackground = context.getDrawable(R.drawable.f_fab_background_lighten_dark);
        }
    }

    public void setView(FloatingActionButton view) {
        this.mFab = view;

    }

    public void setDiameter(int diameterPixels) {
        mDiameter = diameterPixels;
    }

    public void setColor(int color) {
        // mColor starts at 0, so a first call with 0 returns here and leaves the background unset.
        if (color == mColor) {
            return;
        }
        mColor = color;

        // This is a weighted sum of 0–255 channels. 0xFFCCCCCC gives 204, which is above 25, so
        // the darken drawable is chosen; pure black gives 0 and the lighten one.
        float luminance = Color.red(color) * 0.30f + Color.green(color) * 0.59f + Color.blue(color) * 0.11f;
        Drawable background;
        if (luminance > 25.0f) {
            background = mDarkenBackground;
        }
        else {
            background = mLightenBackground;
        }

        // Only a LayerDrawable is installed. Its backdrop layer is mutated before tinting so the
        // tint is not shared with other drawables from the same resource.
        if (background != null && background instanceof LayerDrawable) {
            Drawable backdrop = ((LayerDrawable)background).findDrawableByLayerId(R.id.backdrop);
            if (backdrop != null) {
                backdrop.mutate().setTint(color);
            }
            mFab.setBackground(background);
        }

        mFab.invalidate();

    }

    public void setElevation(float elevation) {
        mFab.setElevation(elevation);
    }

    public int getWidth() {
        return mFab.getWidth();
    }

    public int getHeight() {
        return mFab.getHeight();
    }

    public float getDiameter() {
        return (float)mDiameter;
    }
}
