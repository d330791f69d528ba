/*
 * Carries the feature rotator's weblab delegate; the constructor only stores it, and the class
 * adds no logic.
 */
package com.amazon.slate.policy;

import com.amazon.slate.weblab.WeblabHandlerDelegate;

public final class FeatureRotatorExperimentPolicy {
    // Stores the WeblabHandlerDelegate that FeatureRotator would use.
    public final WeblabHandlerDelegate mWeblabHandlerDelegate;

    public FeatureRotatorExperimentPolicy(WeblabHandlerDelegate weblabHandlerDelegate) {
        mWeblabHandlerDelegate = weblabHandlerDelegate;
    }
}
