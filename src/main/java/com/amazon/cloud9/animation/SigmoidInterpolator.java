/*
 * Logistic curve 1/(1+1e7·factor·e^(-33.5x)): with factor 1 it reaches 0.5 near x = 0.48, and a
 * larger factor shifts the rise later.
 */
package com.amazon.cloud9.animation;

import android.animation.TimeInterpolator;

public class SigmoidInterpolator implements TimeInterpolator {

  final float factor;

  public SigmoidInterpolator() {
    this(1.f);
  }

  public SigmoidInterpolator(float factor) {
    this.factor = factor;
  }

  @Override
  public float getInterpolation(float input) {
    return 1f / (1f + 1e7f * factor * (float)Math.exp(-33.5f * input));
  }
}
