// Stand-in for the Chromium engine's org.chromium.chrome.browser.init.ChromeActivityNativeDelegate: the activity
// as the native start-up sees it (whether it is finishing or destroyed).
package org.chromium.chrome.browser.init;

public interface ChromeActivityNativeDelegate {
    boolean isActivityFinishingOrDestroyed();
}
