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

    /** Moves through the history by the offset (0 loads the current entry again). */
    default void goToOffset(int offset) {}

    /** The same, with the offset the shrinker fixed for its one caller: 0. */
    default void goToOffset() {
        goToOffset(0);
    }

    default boolean getUseDesktopUserAgent() {
        return false;
    }

    default void setUseDesktopUserAgent(boolean override, boolean reloadOnChange) {}

    default boolean isInitialNavigation() {
        return getEntryCount() == 0;
    }

    default NavigationHistory getNavigationHistory() {
        return null;
    }

    /** Copies the other controller's entries into this one (the duplicate of a tab). */
    default void copyStateFrom(NavigationController source, boolean needsReload) {}

    /** The older engine's copy, which leaves the reload to the caller. */
    default void copyStateFrom(NavigationController source) {
        copyStateFrom(source, false);
    }
}
