/*
 * Keeps a shared favorites folder in the bookmark model and offers its bookmarks as most-visited
 * sites. The shared instance is made lazily, registered as a bookmark change observer and asked to
 * load the model. setupFolder, reached through getFavoritesFolder when no id is cached, finds the
 * folder id in one of three ways: from a stored id, from a matching child of the default folder,
 * or by creating a new folder. It then writes that id to the key-value store. Readers check
 * isReadyToUse, which needs both a loaded model and an existing folder, and get an empty list
 * otherwise. Bookmark changes are passed on to registered observers once a folder id is known.
 */
package com.amazon.slate.mostvisited;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.amazon.components.assertion.DCheck;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.slate.browser.bookmark.BookmarkId;
import com.amazon.slate.browser.bookmark.BookmarkItem;
import com.amazon.slate.browser.bookmark.BookmarkModel;
import com.amazon.slate.browser.bookmark.BookmarkModel$ChangeObserver;
import com.amazon.slate.browser.bookmark.ChromiumBookmarkModelAdapter;
import com.amazon.slate.browser.startpage.SlateNativeStartPage;
import com.amazon.slate.metrics.MetricReporter;

import gen.base_module.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

import org.chromium.base.ContextUtils;
import org.chromium.base.ObserverList;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.ui.widget.Toast;

public final class PinnedSitesProvider implements BookmarkModel$ChangeObserver {
    /**
     * Shared instance, created by the first getInitializedProvider call that finds it null.
     */
    public static PinnedSitesProvider sProvider;

    public static final int PINNED_FOLDER_NAME_RES = R.string.pinned_folder_name;
    /**
     * Folder titles in several languages that are also accepted as the favorites folder; a folder
     * found with one of them is renamed to the current resource string by
     * isBookmarkWithFavoriteFolderName.
     */
    public static final HashSet PINNED_FOLDER_NAMES = new HashSet();

    static {
        Collections.addAll(PINNED_FOLDER_NAMES, "My Favorites", "My Favourites", "Meine Favoriten", "お気に入り", "Mes favoris", "Mis favoritos", "I miei preferiti", "Meus favoritos", "我的收藏夹");
    }

    public BookmarkModel mBookmarkModel;
    /**
     * Id of the favorites folder, null until setupFolder finds or creates one; it can still name a
     * folder that was deleted, which doesFavoritesFolderExist detects.
     */
    public BookmarkId mPinnedFolderId;
    public final MetricReporter mMetricReporter;
    /**
     * Hosts of the sites built by the last ready getSitesAsMostVisited call, in the same order;
     * cleared and refilled on each such call.
     */
    public final ArrayList mDomains;
    /**
     * Listeners told of bookmark changes through onPinnedChanged.
     */
    public final ObserverList mObservers = new ObserverList();

    public PinnedSitesProvider(ChromiumBookmarkModelAdapter bookmarkModel, MetricReporter metricReporter) {
        mBookmarkModel = bookmarkModel;
        mMetricReporter = metricReporter;
        mDomains = new ArrayList();
    }

    /**
     * Creates the shared instance if needed. While it is not ready, registers it as a change
     * observer and starts a model load with a task that receives the provider. Each call made
     * before it becomes ready repeats the registration and the load request.
     */
    public static PinnedSitesProvider getInitializedProvider() {
        if (sProvider == null) {
            sProvider = new PinnedSitesProvider(new ChromiumBookmarkModelAdapter(), SlateNativeStartPage.getMetricReporterForFeature("PinnedSites"));
        }
        final PinnedSitesProvider provider = sProvider;
        if (!provider.isReadyToUse()) {
            if (!provider.isReadyToUse()) {
                BookmarkModel bookmarkModel = provider.mBookmarkModel;
                if (bookmarkModel != null) {
                    // Removing before adding keeps the provider in the observer list at most once
                    // across repeated calls.
                    bookmarkModel.mChangeObservers.removeObserver(provider);
                }
                provider.mBookmarkModel = bookmarkModel;
                bookmarkModel.mChangeObservers.addObserver(provider);
                final BookmarkModel bookmarkModel2 = provider.mBookmarkModel;
                bookmarkModel2.load(new PinnedSitesProvider$BookmarkModelLoadedTask(provider));
            }
        }
        return sProvider;
    }

    /** The favorites folder of the shared provider, or null while it knows none (it creates none). */
    public static BookmarkId getPinnedFolder() {
        return getInitializedProvider().mPinnedFolderId;
    }

    public boolean doesFavoritesFolderExist() {
        // The id is checked first so a null id never reaches the model, and the model must be
        // loaded before existence is asked.
        return mPinnedFolderId != null && mBookmarkModel.isLoaded() && mBookmarkModel.doesBookmarkExist(mPinnedFolderId);
    }

    /**
     * Returns the cached id, or runs setupFolder to validate, find or create the folder; the
     * result is still null when setupFolder ends without an id, which DCheck reports.
     */
    public BookmarkId getFavoritesFolder() {
        if (mPinnedFolderId != null) {
            return mPinnedFolderId;
        }
        setupFolder();
        DCheck.isNotNull(mPinnedFolderId);
        return mPinnedFolderId;
    }

    /**
     * Builds one site per valid-URL bookmark in the favorites folder, in the order the model
     * returns them, and records each host in mDomains. For example, a folder holding one valid URL
     * and one malformed URL gives a single site, mDomains holding only that one host, and one
     * InvalidUrlBookmarksToSites metric.
     */
    public ArrayList getSitesAsMostVisited() {
        // With no folder, or when not ready, the result is an empty list and mDomains keeps its
        // old contents.
        if (mPinnedFolderId == null || !isReadyToUse()) {
            return new ArrayList();
        }
        BookmarkId favoritesFolder = mPinnedFolderId;
        ArrayList sites = new ArrayList();
        if (isReadyToUse()) {
            mDomains.clear();
            Iterator it = mBookmarkModel.getBookmarksForFolder(favoritesFolder).iterator();
            while (it.hasNext()) {
                BookmarkItem bookmarkItem = (BookmarkItem) it.next();
                String url = bookmarkItem.mUrl;
                if (URLUtil.isValidUrl(url)) {
                    String host = Uri.parse(url).getHost();
                    sites.add(new MostVisitedProvider.MostVisitedSite(url, bookmarkItem.mTitle, host, 0));
                    mDomains.add(host);
                } else {
                    mMetricReporter.emitMetric(1, "InvalidUrlBookmarksToSites");
                }
            }
        }
        return sites;
    }

    /**
     * True when the title equals the current favorites folder string or is in PINNED_FOLDER_NAMES.
     * In the second case the bookmark is renamed to the current string, so later checks match the
     * first branch. A null item or an empty title gives false.
     */
    public boolean isBookmarkWithFavoriteFolderName(BookmarkItem bookmarkItem) {
        if (bookmarkItem != null) {
            String title = bookmarkItem.mTitle;
            if (!TextUtils.isEmpty(title)) {
                String pinnedFolderName = ContextUtils.sApplicationContext.getString(PINNED_FOLDER_NAME_RES);
                if (title.equals(pinnedFolderName)) {
                    return true;
                }
                if (PINNED_FOLDER_NAMES.contains(bookmarkItem.mTitle)) {
                    mBookmarkModel.setBookmarkTitle(bookmarkItem.mId, pinnedFolderName);
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isReadyToUse() {
        return mBookmarkModel.isLoaded() && doesFavoritesFolderExist();
    }

    @Override
    public void onBookmarkModelChange() {
        // Changes that arrive before a folder id is known are dropped, not queued.
        if (mPinnedFolderId != null) {
            Iterator it = mObservers.iterator();
            while (it.hasNext()) {
                ((PinnedSitesProvider$OnPinnedChangedObserver) it.next()).onPinnedChanged();
            }
        }
    }

    /**
     * Adds the tab's title and URL as a bookmark in the favorites folder. Not being ready is only
     * logged; the add is still tried whenever the folder exists, and a null result from
     * addBookmark shows an error toast.
     */
    public void pinSiteFrom(Tab tab) {
        String title = tab.getTitle();
        String spec = tab.getUrl().getSpec();
        if (!isReadyToUse()) {
            DCheck.logException();
        }
        if (!doesFavoritesFolderExist()) {
            DCheck.logException();
        } else if (mBookmarkModel.addBookmark(mPinnedFolderId, title, spec) == null) {
            Toast.makeText(ContextUtils.sApplicationContext, R.string.pin_current_site_error_text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets mPinnedFolderId in three steps, each tried only if the one before left it null. First
     * comes the stored id, used if the model is loaded, the bookmark exists and its title passes
     * isBookmarkWithFavoriteFolderName. Next comes the first matching child of the default folder.
     * Last, a new folder named by the resource string is created under the default folder. Ids
     * found by scanning or creation are written under PinnedSitesPreferences so the next call can
     * use the first step.
     */
    public void setupFolder() {
        String readString = KeyValueStoreManager$LazyHolder.INSTANCE.readString("PinnedSitesPreferences", "");
        BookmarkId fromString;
        // The store's empty default means no id has been saved.
        if (!"".equals(readString) && mBookmarkModel != null && mBookmarkModel.isLoaded()) {
            fromString = BookmarkId.getFromString(readString);
            if (mBookmarkModel.doesBookmarkExist(fromString)) {
                if (!isBookmarkWithFavoriteFolderName(mBookmarkModel.getBookmarkById(fromString))) {
                    fromString = null;
                }
            } else {
                fromString = null;
            }
        } else {
            fromString = null;
        }
        // Any earlier id is replaced here, even with null.
        mPinnedFolderId = fromString;
        if (mPinnedFolderId == null) {
            if (mBookmarkModel != null && mBookmarkModel.isLoaded()) {
                Iterator it = mBookmarkModel.getChildIds(mBookmarkModel.getDefaultFolderId(), true, false).iterator();
                while (it.hasNext()) {
                    BookmarkId bookmarkId = (BookmarkId) it.next();
                    if (isBookmarkWithFavoriteFolderName(mBookmarkModel.getBookmarkById(bookmarkId))) {
                        mPinnedFolderId = bookmarkId;
                        DCheck.isNotNull(mPinnedFolderId);
                        KeyValueStoreManager$LazyHolder.INSTANCE.writeString("PinnedSitesPreferences", mPinnedFolderId.mUnderlyingIdentifier);
                        break;
                    }
                }
            }
            if (mPinnedFolderId == null) {
                // Creation is still tried on an unloaded model; that case is only logged.
                if (!mBookmarkModel.isLoaded()) {
                    DCheck.logException();
                }
                mPinnedFolderId = mBookmarkModel.addFolder(mBookmarkModel.getDefaultFolderId(), ContextUtils.sApplicationContext.getString(PINNED_FOLDER_NAME_RES));
                // A null id from addFolder is not stored, so the next getFavoritesFolder call runs
                // setupFolder again.
                if (mPinnedFolderId != null) {
                    DCheck.isNotNull(mPinnedFolderId);
                    KeyValueStoreManager$LazyHolder.INSTANCE.writeString("PinnedSitesPreferences", mPinnedFolderId.mUnderlyingIdentifier);
                }
            }
        }
    }
}
