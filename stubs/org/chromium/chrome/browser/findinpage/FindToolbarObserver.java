// Stand-in for the Chromium engine's org.chromium.chrome.browser.findinpage.FindToolbarObserver.
package org.chromium.chrome.browser.findinpage;

public interface FindToolbarObserver {
    default void onFindToolbarShown() {}

    default void onFindToolbarHidden() {}
}
