// Stand-in for the device's com.amazon.alexa.timeoutclient.utils.TimeoutResetReason: why a screen's idle
// timeout restarts.
package com.amazon.alexa.timeoutclient.utils;

public enum TimeoutResetReason {
    GENERAL,
    TOUCH_INTERACTION,
    KEY_INTERACTION
}
