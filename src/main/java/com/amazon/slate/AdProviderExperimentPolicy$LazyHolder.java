package com.amazon.slate;

/** Holds the one AdProviderExperimentPolicy, made on first use. */
public final class AdProviderExperimentPolicy$LazyHolder {
    public static final AdProviderExperimentPolicy INSTANCE = new AdProviderExperimentPolicy();
}
