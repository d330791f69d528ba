// Stand-in for the Chromium engine's org.chromium.chrome.browser.omnibox.BackKeyBehaviorDelegate.
package org.chromium.chrome.browser.omnibox;

public interface BackKeyBehaviorDelegate {
    default boolean handleBackKeyPressed() {
        return false;
    }
}
