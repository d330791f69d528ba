/*
 * Clamped downward parabola -15(x-0.5)^2+2.5: 0 below about 0.09, 1 from 0.18 to 0.82, and 0 again
 * after 0.91.
 */
package com.amazon.cloud9.animation;

import android.animation.TimeInterpolator;

public class ParabolaInterpolator implements TimeInterpolator {

    @Override
    public float getInterpolation(float input) {
        float output = -15 * (float)Math.pow(input - 0.5f, 2) + 2.5f;
        return Math.max(0, Math.min(1, output));
    }
}
