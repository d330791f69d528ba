// Stand-in for the Chromium engine's org.chromium.content_public.browser.NavigationController: back and
// forward through a web contents' history.
package org.chromium.content_public.browser;

public interface NavigationController {
    boolean canGoBack();

    boolean canGoForward();

    void goBack();

    void goForward();

    void reload(boolean checkForRepost);

    void reloadBypassingCache(boolean checkForRepost);

    void loadUrl(LoadUrlParams params);

    int getLastCommittedEntryIndex();

    int getEntryCount();

    String getEntryUrlAt(int index);

    void clearHistory();
}
