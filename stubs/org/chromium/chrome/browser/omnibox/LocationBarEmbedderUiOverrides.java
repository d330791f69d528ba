// Stand-in for the Chromium engine's org.chromium.chrome.browser.omnibox.LocationBarEmbedderUiOverrides.
package org.chromium.chrome.browser.omnibox;

public class LocationBarEmbedderUiOverrides {
    public boolean mForcedPhoneStyleOmnibox;
}
