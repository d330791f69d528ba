package com.amazon.fireos;

import com.amazon.fireos.parentalcontrols.ParentalControlsStrategy;

/** The parental controls of a device that is not on Fire OS 5 or later: none, so browsing is never blocked. */
public class FireOsUtilities$1 implements ParentalControlsStrategy {
    @Override
    public boolean isBrowserBlocked() {
        return false;
    }

    @Override
    public void showBrowserBlockedDialog() {}
}
