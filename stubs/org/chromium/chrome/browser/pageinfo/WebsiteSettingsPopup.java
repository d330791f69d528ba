// Stand-in for the older Chromium engine's org.chromium.chrome.browser.pageinfo.WebsiteSettingsPopup: the page
// info popup; a browser may hide its connection details.
package org.chromium.chrome.browser.pageinfo;

public class WebsiteSettingsPopup {
    public static boolean sDisableSSLDetails;
}
