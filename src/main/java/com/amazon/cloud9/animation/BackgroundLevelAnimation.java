/*
 * Steps the level of a view's background drawable between two values on each frame and invalidates
 * the view, without changing its matrix or bounds.
 */
package com.amazon.cloud9.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class BackgroundLevelAnimation extends Animation {

    private View view;
    private int fromLevel;
    private int toLevel;

    public BackgroundLevelAnimation(View view, int toLevel) {
        // The start level is read when the animation is built, so later changes to the level are
        // not picked up.
        this(view, view.getBackground().getLevel(), toLevel);
    }

    public BackgroundLevelAnimation(View view, int fromLevel, int toLevel) {
        this.view = view;
        this.fromLevel = fromLevel;
        this.toLevel = toLevel;
    }

    @Override protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // Linear blend, e.g. from 0 to 10000 at time 0.25 gives level 2500.
        int level = Math.round(fromLevel + (interpolatedTime * (toLevel - fromLevel)));
        view.getBackground().setLevel(level);
        view.invalidate();
    }

    @Override
    public boolean willChangeTransformationMatrix() {
        return false;
    }

    @Override
    public boolean willChangeBounds() {
        return false;
    }
}
