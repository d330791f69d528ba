// Stand-in for the Chromium engine's org.chromium.chrome.browser.toolbar.LocationBarModel (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.toolbar;

public class LocationBarModel implements org.chromium.chrome.browser.omnibox.LocationBarDataProvider {
    public org.chromium.url.GURL mVisibleGurl;
}
