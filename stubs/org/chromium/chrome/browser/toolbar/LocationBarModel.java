// Stand-in for the Chromium engine's org.chromium.chrome.browser.toolbar.LocationBarModel: the toolbar's view
// of the current tab: its URL, title, security and whether it is incognito.
package org.chromium.chrome.browser.toolbar;

import org.chromium.base.ObserverList;
import org.chromium.chrome.browser.omnibox.LocationBarDataProvider;
import org.chromium.chrome.browser.omnibox.UrlBarData;
import org.chromium.chrome.browser.profiles.Profile;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.url.GURL;

public class LocationBarModel implements LocationBarDataProvider {
    public static final int SECURITY_NONE = 0;
    public static final int SECURITY_SECURE = 3;

    public final ObserverList<LocationBarDataProvider.Observer> mObservers = new ObserverList<>();
    public Tab mTab;
    public Profile mProfile;
    public boolean mIsIncognito;
    public GURL mVisibleGurl = GURL.emptyGURL();
    public int mPrimaryColor = 0xFFFFFFFF;

    public void setTab(Tab tab, Profile profile) {
        boolean wasIncognito = mIsIncognito;
        mTab = tab;
        mProfile = profile;
        mIsIncognito = profile != null ? profile.isOffTheRecord() : tab != null && tab.isIncognito();
        if (wasIncognito != mIsIncognito) {
            notifyIncognitoStateChanged();
        }
        notifyUrlChanged();
        notifyTitleChanged();
        notifySecurityStateChanged();
    }

    public void notifyUrlChanged() {
        mVisibleGurl = mTab == null ? GURL.emptyGURL() : mTab.getUrl();
        for (LocationBarDataProvider.Observer observer : mObservers) {
            observer.onUrlChanged();
        }
    }

    public void notifyTitleChanged() {
        for (LocationBarDataProvider.Observer observer : mObservers) {
            observer.onTitleChanged();
        }
    }

    public void notifySecurityStateChanged() {
        for (LocationBarDataProvider.Observer observer : mObservers) {
            observer.onSecurityStateChanged();
        }
    }

    public void notifyIncognitoStateChanged() {
        for (LocationBarDataProvider.Observer observer : mObservers) {
            observer.onIncognitoStateChanged();
        }
    }

    @Override
    public Tab getTab() {
        return mTab;
    }

    @Override
    public boolean hasTab() {
        return mTab != null && !mTab.isDestroyed();
    }

    @Override
    public boolean isIncognito() {
        return mIsIncognito;
    }

    @Override
    public boolean isIncognitoBranded() {
        return mIsIncognito;
    }

    @Override
    public GURL getCurrentGurl() {
        return hasTab() ? mTab.getUrl() : GURL.emptyGURL();
    }

    @Override
    public String getTitle() {
        return hasTab() ? mTab.getTitle() : "";
    }

    /** A browser page shown natively leaves the URL bar empty; any other page shows its URL. */
    @Override
    public UrlBarData getUrlBarData() {
        if (!hasTab() || mTab.isNativePage()) {
            return UrlBarData.EMPTY;
        }
        GURL url = mTab.getUrl();
        return url.isEmpty() ? UrlBarData.EMPTY : UrlBarData.forUrl(url);
    }

    @Override
    public int getSecurityLevel() {
        // Takes the level from the URL scheme alone (https gives secure), unlike the engine's,
        // which asks the page's native security state.
        return hasTab() && "https".equals(mTab.getUrl().getScheme()) ? SECURITY_SECURE : SECURITY_NONE;
    }

    @Override
    public int getPrimaryColor() {
        // Stays the fixed white it starts at, unlike the engine's, which follows the tab's theme
        // and incognito colours.
        return mPrimaryColor;
    }

    @Override
    public void addObserver(LocationBarDataProvider.Observer observer) {
        mObservers.addObserver(observer);
    }

    @Override
    public void removeObserver(LocationBarDataProvider.Observer observer) {
        mObservers.removeObserver(observer);
    }
}
