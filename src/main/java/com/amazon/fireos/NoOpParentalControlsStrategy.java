/*
 * Parental controls strategy that never reports the browser as blocked and whose blocked dialog
 * does nothing.
 */
package com.amazon.fireos;

import com.amazon.fireos.parentalcontrols.ParentalControlsStrategy;

/**
 * A No-Op implementation of {@link ParentalControlsStrategy}.
 */
public final class NoOpParentalControlsStrategy
        implements ParentalControlsStrategy {
    @Override public boolean isBrowserBlocked() {
        return false;
    }

    @Override public void showBrowserBlockedDialog() {
        // No-op.
    }
}
