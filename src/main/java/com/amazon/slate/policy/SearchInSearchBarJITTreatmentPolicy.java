package com.amazon.slate.policy;

/**
 * Experiment policy class for the SearchInSearchBarExperiment.
 */
public final class SearchInSearchBarJITTreatmentPolicy {
    /**
     * Not assigned in this class; the holder's INSTANCE is a separate object.
     */
    public static SearchInSearchBarJITTreatmentPolicy sInstance;
}
