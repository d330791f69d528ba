/*
 * Declares only a public static slot for a shared instance.
 */
package com.amazon.slate.browser.toolbar;

public final class SlateLightThemedUrlBarExperimentPolicy {
    public static SlateLightThemedUrlBarExperimentPolicy sInstance;
}
