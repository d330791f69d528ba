package com.amazon.slate.policy;

/**
 * Experiment policy class for the SearchBarAnimationExperiment.
 */
public final class SearchBarAnimationExperimentPolicy {
    /**
     * Not assigned in this class; the holder's INSTANCE is a separate object.
     */
    public static SearchBarAnimationExperimentPolicy sInstance;
}
