// Stand-in for the Chromium engine's org.chromium.chrome.browser.bookmarks.BookmarkModel: the bookmark model of
// a profile (its incognito profile shares the regular one's), kept as the bridge keeps it.
package org.chromium.chrome.browser.bookmarks;

import org.chromium.chrome.browser.profiles.Profile;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.components.bookmarks.BookmarkId;

import java.util.HashMap;

public class BookmarkModel extends org.chromium.chrome.browser.bookmarks.BookmarkBridge {
    private static final HashMap<Profile, BookmarkModel> sModels = new HashMap<>();

    public static BookmarkModel getForProfile(Profile profile) {
        if (profile == null) return null;
        synchronized (sModels) {
            return sModels.computeIfAbsent(profile.getOriginalProfile(), p -> {
                Model model = new Model();
                model.mOfProfile = true;
                return new BookmarkModel(model);
            });
        }
    }

    /** The older engine's form: a bridge of the last used profile's model. */
    public BookmarkModel() {
        super(modelOf(Profile.getLastUsedProfile()));
    }

    private BookmarkModel(Model model) {
        super(model);
    }

    /** The bookmark of the tab's page, or null. */
    public BookmarkId getUserBookmarkIdForTab(Tab tab) {
        return tab == null ? null : getBookmarkIdForUrl(tab.getUrl());
    }

    public boolean hasBookmarkIdForTab(Tab tab) {
        return getUserBookmarkIdForTab(tab) != null;
    }
}
