// Stand-in for the Chromium engine's org.chromium.chrome.browser.customtabs.features.minimizedcustomtab.CustomTabMinimizeDelegate$Observer (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.customtabs.features.minimizedcustomtab;

public interface CustomTabMinimizeDelegate$Observer {
    default void onMinimizationChanged(boolean a0) {}
}
