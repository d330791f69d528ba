/*
 * Creates the shared SilkPinnedShortcutsExperimentPolicy once, on first access to INSTANCE.
 */
package com.amazon.slate.policy;

public abstract class SilkPinnedShortcutsExperimentPolicy$LazyHolder {
    public static final SilkPinnedShortcutsExperimentPolicy INSTANCE =
            new SilkPinnedShortcutsExperimentPolicy();
}
