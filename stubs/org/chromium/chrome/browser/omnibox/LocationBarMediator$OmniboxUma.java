// Stand-in for the Chromium engine's org.chromium.chrome.browser.omnibox.LocationBarMediator$OmniboxUma.
package org.chromium.chrome.browser.omnibox;

public interface LocationBarMediator$OmniboxUma {
    void recordNavigationOnNtp(String url, int transition, boolean isNtp);
}
