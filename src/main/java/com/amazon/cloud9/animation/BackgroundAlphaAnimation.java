/*
 * Fades a view's background drawable by setting its alpha on each frame and then invalidating the
 * view, so the view itself is not transformed and neither its matrix nor its bounds change.
 */
package com.amazon.cloud9.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class BackgroundAlphaAnimation extends Animation {

    private int fromAlpha;
    private int toAlpha;
    private View view;

    public BackgroundAlphaAnimation(View view, int fromAlpha, int toAlpha) {
        this.view = view;
        this.fromAlpha = fromAlpha;
        this.toAlpha = toAlpha;
    }

    @Override protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // Linear blend, e.g. from 0 to 255 at time 0.5 gives round(127.5) = 128; the view needs a
        // non-null background.
        int alpha = Math.round(fromAlpha + (interpolatedTime * (toAlpha - fromAlpha)));
        view.getBackground().setAlpha(alpha);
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
