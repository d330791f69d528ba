// Stand-in for the Chromium engine's org.chromium.chrome.browser.omnibox.LocationBarDataProvider: what the
// location bar shows comes from here.
package org.chromium.chrome.browser.omnibox;

import org.chromium.chrome.browser.tab.Tab;
import org.chromium.url.GURL;

public interface LocationBarDataProvider {
    /** Told when what the location bar shows changes. */
    interface Observer {
        default void onIncognitoStateChanged() {}

        default void onPrimaryColorChanged() {}

        default void onSecurityStateChanged() {}

        default void onTitleChanged() {}

        default void onUrlChanged() {}
    }

    Tab getTab();

    boolean hasTab();

    boolean isIncognito();

    boolean isIncognitoBranded();

    GURL getCurrentGurl();

    String getTitle();

    UrlBarData getUrlBarData();

    int getSecurityLevel();

    int getPrimaryColor();

    void addObserver(Observer observer);

    void removeObserver(Observer observer);
}
