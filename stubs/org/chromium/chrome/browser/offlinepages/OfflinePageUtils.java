// Stand-in for the Chromium engine's org.chromium.chrome.browser.offlinepages.OfflinePageUtils: the offline page
// helpers' one instance.
package org.chromium.chrome.browser.offlinepages;

public class OfflinePageUtils {
    private static OfflinePageUtils sInstance;

    public static OfflinePageUtils getInstance() {
        if (sInstance == null) {
            sInstance = new OfflinePageUtils();
        }
        return sInstance;
    }
}
