// Stand-in for the Chromium engine's org.chromium.content_public.browser.WebContents: a page and its
// navigation history (held plainly by WebContentsImpl; pages are not rendered).
package org.chromium.content_public.browser;

import org.chromium.url.GURL;

public interface WebContents {
    GURL getVisibleUrl();

    GURL getLastCommittedUrl();

    String getTitle();

    RenderFrameHost getMainFrame();

    NavigationController getNavigationController();

    boolean isLoading();

    boolean isDestroyed();

    boolean isIncognito();

    void stop();

    void destroy();

    /** Makes a web contents' user data of one kind. */
    interface UserDataFactory<T> {
        T create(org.chromium.content.browser.webcontents.WebContentsImpl webContents);
    }

    /** The web contents' user data of the given kind, made by the factory on first use. */
    default <T> T getOrSetUserData(Class<T> key, UserDataFactory<T> factory) {
        java.util.Map<Class<?>, Object> data = UserDataStore.DATA.computeIfAbsent(this, w -> new java.util.HashMap<>());
        Object value = data.get(key);
        if (value == null && factory != null) {
            value = factory.create((org.chromium.content.browser.webcontents.WebContentsImpl) this);
            data.put(key, value);
        }
        return key.cast(value);
    }

    /** Runs a script in the page; the page is not rendered here, so the result is JSON null. */
    default void evaluateJavaScriptForTests(String script, org.chromium.base.Callback<String> callback) {
        if (callback != null) {
            callback.onResult("null");
        }
    }

    /** Where the user data of each web contents is kept. */
    final class UserDataStore {
        static final java.util.Map<WebContents, java.util.Map<Class<?>, Object>> DATA = new java.util.WeakHashMap<>();
    }
}
