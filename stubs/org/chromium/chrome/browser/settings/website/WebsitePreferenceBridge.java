// Stand-in for the older Chromium engine's org.chromium.chrome.browser.settings.website.WebsitePreferenceBridge:
// turns a content settings category (0 cookies, 2 javascript, 4 popups, 5 geolocation) on or off, kept where
// the newer engine's content settings keep it (J.N). The older engine counted plug-ins as type 3, so its later
// types are one above the newer engine's (popups 3, geolocation 4).
package org.chromium.chrome.browser.settings.website;

import J.N;

public class WebsitePreferenceBridge {
    public static void setCategoryEnabled(int contentSettingsType, boolean allow) {
        N.MM1KTgoi(null, contentSettingsType > 3 ? contentSettingsType - 1 : contentSettingsType, allow);
    }
}
