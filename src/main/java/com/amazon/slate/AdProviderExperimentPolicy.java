package com.amazon.slate;

/**
 * The ad provider experiment's policy, made once and kept in {@link #sInstance}. The provider is on
 * unless the "AdProvider" experiment is "Off" (the caller reads the experiment).
 */
public final class AdProviderExperimentPolicy {
    public static AdProviderExperimentPolicy sInstance;
}
