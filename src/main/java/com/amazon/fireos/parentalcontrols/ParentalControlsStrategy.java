/*
 * Contract for detecting a browser block and showing its notice to the user.
 */
package com.amazon.fireos.parentalcontrols;

public interface ParentalControlsStrategy {
    boolean isBrowserBlocked();

    void showBrowserBlockedDialog();
}
