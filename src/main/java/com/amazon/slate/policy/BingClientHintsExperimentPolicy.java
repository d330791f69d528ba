package com.amazon.slate.policy;

import java.util.Optional;

// Policy for the Bing client hints experiment.
public final class BingClientHintsExperimentPolicy {
    // Cached weblab treatment name
    public String mWeblabTreatmentName;

    // Instance used in place of the singleton in tests
    public static final Optional sTestInstance = Optional.empty();

    /**
     * sTestInstance is final and empty, so this always returns the holder instance.
     */
    public static BingClientHintsExperimentPolicy getInstance() {
        if (sTestInstance.isPresent()) {
            return (BingClientHintsExperimentPolicy) sTestInstance.get();
        }
        return BingClientHintsExperimentPolicy$LazyHolder.INSTANCE;
    }
}
