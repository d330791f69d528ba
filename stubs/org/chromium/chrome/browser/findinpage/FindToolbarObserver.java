// Stand-in for the Chromium engine's org.chromium.chrome.browser.findinpage.FindToolbarObserver (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.findinpage;

public interface FindToolbarObserver {
    default void onFindToolbarShown() {}
    default void onFindToolbarHidden() {}
}
