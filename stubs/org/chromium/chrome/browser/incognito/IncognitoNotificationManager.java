// Stand-in for the older Chromium engine's org.chromium.chrome.browser.incognito.IncognitoNotificationManager:
// the "close all incognito tabs" notification; a browser may turn it off.
package org.chromium.chrome.browser.incognito;

public class IncognitoNotificationManager {
    public static boolean sDisableNotifications;
}
