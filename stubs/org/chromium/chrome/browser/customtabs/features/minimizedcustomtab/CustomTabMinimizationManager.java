// Stand-in for the Chromium engine's org.chromium.chrome.browser.customtabs.features.minimizedcustomtab
// .CustomTabMinimizationManager: tells its observers when the custom tab is minimized or restored.
package org.chromium.chrome.browser.customtabs.features.minimizedcustomtab;

import org.chromium.base.ObserverList;

public class CustomTabMinimizationManager {
    public final ObserverList<CustomTabMinimizeDelegate$Observer> mObservers = new ObserverList<>();
}
