// Stand-in for the Chromium engine's org.chromium.chrome.browser.tab.Tab: a browser tab.
package org.chromium.chrome.browser.tab;

import android.content.Context;
import android.view.View;

import org.chromium.base.UserDataHost;
import org.chromium.chrome.browser.profiles.Profile;
import org.chromium.chrome.browser.ui.native_page.NativePage;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.content_public.browser.WebContents;
import org.chromium.ui.base.WindowAndroid;
import org.chromium.url.GURL;

public interface Tab {
    int INVALID_TAB_ID = -1;

    int getId();

    GURL getUrl();

    String getTitle();

    WebContents getWebContents();

    Context getContext();

    View getView();

    View getContentView();

    WindowAndroid getWindowAndroid();

    Profile getProfile();

    UserDataHost getUserDataHost();

    NativePage getNativePage();

    boolean isNativePage();

    boolean isIncognito();

    boolean isIncognitoBranded();

    boolean isOffTheRecord();

    boolean isInitialized();

    boolean isClosing();

    boolean isDestroyed();

    boolean isFrozen();

    boolean isHidden();

    /** Whether the user can interact with the tab: it shows and is not destroyed. */
    default boolean isUserInteractable() {
        return !isHidden() && !isDestroyed();
    }

    boolean isLoading();

    float getProgress();

    int getLaunchType();

    int getParentId();

    long getLastNavigationCommittedTimestampMillis();

    void addObserver(TabObserver observer);

    void removeObserver(TabObserver observer);

    boolean hasObserver(TabObserver observer);

    Tab$LoadUrlResult loadUrl(LoadUrlParams params);

    void reload();

    void reloadIgnoringCache();

    void stopLoading();

    boolean canGoBack();

    boolean canGoForward();

    void goBack();

    void goForward();

    /** The older engine's view core of the tab's page; the newer tabs hold none. */
    default org.chromium.content.browser.ContentViewCore getContentViewCore() {
        return null;
    }

    /** The older engine's: the id of the user's bookmark of the tab's page, -1 if there is none. */
    default long getBookmarkId() {
        org.chromium.chrome.browser.bookmarks.BookmarkModel model =
                org.chromium.chrome.browser.bookmarks.BookmarkModel.getForProfile(getProfile());
        org.chromium.components.bookmarks.BookmarkId id = model == null ? null : model.getUserBookmarkIdForTab(this);
        return id == null ? -1L : id.getId();
    }

    /** The older engine's: whether the tab asks pages for their desktop version. */
    default boolean getUseDesktopUserAgent() {
        WebContents webContents = getWebContents();
        return webContents != null && webContents.getNavigationController().getUseDesktopUserAgent();
    }

    /** The older engine's: the page's icon; nothing renders here, so a tab has none. */
    default android.graphics.Bitmap getFavicon() {
        return null;
    }
}
