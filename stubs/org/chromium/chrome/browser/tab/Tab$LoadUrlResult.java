// Stand-in for the Chromium engine's org.chromium.chrome.browser.tab.Tab$LoadUrlResult: how a load ended.
package org.chromium.chrome.browser.tab;

public class Tab$LoadUrlResult {
    public final int tabLoadStatus;
    public final Object navigationHandle;

    public Tab$LoadUrlResult(int tabLoadStatus, Object navigationHandle) {
        this.tabLoadStatus = tabLoadStatus;
        this.navigationHandle = navigationHandle;
    }
}
