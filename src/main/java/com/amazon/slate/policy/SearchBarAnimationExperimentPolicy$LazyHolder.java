/*
 * Creates the shared SearchBarAnimationExperimentPolicy once, on first access to INSTANCE.
 */
package com.amazon.slate.policy;

public abstract class SearchBarAnimationExperimentPolicy$LazyHolder {
    public static final SearchBarAnimationExperimentPolicy INSTANCE =
                new SearchBarAnimationExperimentPolicy();
}
