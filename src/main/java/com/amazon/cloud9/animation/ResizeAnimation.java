package com.amazon.cloud9.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation that resizes a view.  This works by replacing the view's layout parameters with
 * the interpolated width and height on each step, so the system re-lays out the view as normal.
 * This animation can be used in order to scale in or out by supplying appropriate values
 * of widthRatioTo and heightRatioTo.
 */
public class ResizeAnimation extends Animation {

    private final View view;
    private final int fromWidth;
    private final int toWidth;
    private final int fromHeight;
    private final int toHeight;

    /**
     * Constructs an animation that will resize the view.
     * @param view The view to resize.  The view should be already laid out in order to
     *             use this effect properly.  In particular a view that has not yet been laid out
     *             does not have a valid potential scale basis.  This value must not be null.
     * @param widthRatioFrom the ratio of the view's original width from which we wish to scale
     * @param widthRatioTo the desired ratio of the view's original width at which we wish to finish
     * @param heightRatioFrom the ratio of the view's original height from which we wish to scale
     * @param heightRatioTo the desired ratio of the view's original height at which we wish to finish
     */
    public ResizeAnimation(
            View view, float widthRatioFrom, float widthRatioTo, float heightRatioFrom,
            float heightRatioTo) {

        if (view == null) {
            throw new IllegalArgumentException("view must not be null");
        }

        this.view = view;
        // Size is read once, here. A view not yet laid out reports 0, so every computed size would
        // be 0.
        int width = view.getWidth();
        int height = view.getHeight();

        // Ratios scale the size captured above. For example, width 200 with ratios 1.0 to 0.5
        // gives 200 to 100 pixels.
        fromWidth = Math.round(width * widthRatioFrom);
        toWidth = Math.round(width * widthRatioTo);

        fromHeight = Math.round(height * heightRatioFrom);
        toHeight = Math.round(height * heightRatioTo);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);

        // Each step installs fresh base ViewGroup.LayoutParams, so parent-specific fields such as
        // margins are not carried over. The last size stays after the animation ends.
        view.setLayoutParams(new ViewGroup.LayoutParams(
                interpolate(interpolatedTime, fromWidth, toWidth),
                interpolate(interpolatedTime, fromHeight, toHeight)));
    }

    private int interpolate(float interpolatedTime, int from, int to) {
        // For example, 200 to 100 at time 0.3 gives round(170.0) = 170.
        return Math.round(from + (interpolatedTime * (to - from)));
    }

    @Override
    public boolean willChangeTransformationMatrix() {
        return false;
    }

    @Override
    public boolean willChangeBounds() {
        // True because each step changes the view's layout size.
        return true;
    }
}
