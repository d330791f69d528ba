// Stand-in for the Chromium engine's org.chromium.chrome.browser.customtabs.CustomTabMinimizationManagerHolder:
// the custom tab's minimization manager, when the device lets custom tabs minimize (this one does not).
package org.chromium.chrome.browser.customtabs;

import org.chromium.chrome.browser.customtabs.features.minimizedcustomtab.CustomTabMinimizationManager;

public class CustomTabMinimizationManagerHolder {
    public CustomTabMinimizationManager mMinimizationManager;
}
