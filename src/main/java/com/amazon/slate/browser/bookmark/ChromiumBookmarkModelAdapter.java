/*
 * Wraps one engine bookmark model. An observer is registered when the adapter is built and removed
 * by onDestroy. Ids cross between the two sides by their string form: toString going out of the
 * engine, the engine's parser coming back. Each lookup builds a fresh item from the engine's item,
 * so the results are snapshots. Folder walks start at the mobile folder and go depth first.
 */
package com.amazon.slate.browser.bookmark;

import org.chromium.chrome.browser.bookmarks.BookmarkModelObserver;
import org.chromium.chrome.browser.profiles.ProfileManager;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.url.GURL;

import java.util.ArrayList;
import java.util.List;

/**
 * The browser's bookmarks over the engine's bookmark model: each call goes to the engine's model,
 * with the browser's identifiers and items turned into the engine's and back. New bookmarks and
 * folders go to the end of their folder; the mobile folder is the default one. The change observers
 * hear of each change the engine's model tells of, until the adapter is destroyed.
 */
public class ChromiumBookmarkModelAdapter extends BookmarkModel {
    public final org.chromium.chrome.browser.bookmarks.BookmarkModel mChromiumBookmarkModel;
    /**
     * Relays the engine's single change callback to every change observer kept by the base class,
     * casting each one.
     */
    public final BookmarkModelObserver mEngineObserver = new BookmarkModelObserver() {
        @Override
        public void bookmarkModelChanged() {
            for (Object observer : mChangeObservers) {
                ((BookmarkModel$ChangeObserver) observer).onBookmarkModelChange();
            }
        }
    };

    /** The bookmarks of the regular profile. */
    public ChromiumBookmarkModelAdapter() {
        // Binds to the model of the last used regular profile as it is when the adapter is built.
        this(org.chromium.chrome.browser.bookmarks.BookmarkModel.getForProfile(
                ProfileManager.getLastUsedRegularProfile()));
    }

    public ChromiumBookmarkModelAdapter(org.chromium.chrome.browser.bookmarks.BookmarkModel chromiumBookmarkModel) {
        mChromiumBookmarkModel = chromiumBookmarkModel;
        // With a null model nothing is registered, isLoaded answers false and load does nothing.
        if (chromiumBookmarkModel != null) chromiumBookmarkModel.addObserver(mEngineObserver);
    }

    private static org.chromium.components.bookmarks.BookmarkId toEngine(BookmarkId id) {
        // A null id maps to null in both directions, so callers may pass "no folder" through.
        return id == null ? null
                : org.chromium.components.bookmarks.BookmarkId.getBookmarkIdFromString(id.mUnderlyingIdentifier);
    }

    public static BookmarkId fromEngine(org.chromium.components.bookmarks.BookmarkId id) {
        return id == null ? null : new BookmarkId(id.toString());
    }

    @Override
    public boolean isLoaded() {
        return mChromiumBookmarkModel != null && mChromiumBookmarkModel.isBookmarkModelLoaded();
    }

    @Override
    public void load(Runnable callback) {
        // A null callback means the engine is not asked to finish loading at all.
        if (mChromiumBookmarkModel != null && callback != null) {
            mChromiumBookmarkModel.finishLoadingBookmarkModel(callback);
        }
    }

    @Override
    public boolean doesBookmarkExist(BookmarkId id) {
        return mChromiumBookmarkModel.doesBookmarkExist(toEngine(id));
    }

    @Override
    public BookmarkId getTabBookmarkId(Tab tab) {
        return fromEngine(mChromiumBookmarkModel.getUserBookmarkIdForTab(tab));
    }

    @Override
    public List searchBookmarks(int maxResults, String query) {
        List<BookmarkItem> result = new ArrayList<>();
        for (org.chromium.components.bookmarks.BookmarkId id : mChromiumBookmarkModel.searchBookmarks(query, maxResults)) {
            // Results keep the engine's order. Each one is looked up again, so an id the engine no
            // longer finds gives a null entry.
            result.add(getBookmarkById(fromEngine(id)));
        }
        return result;
    }

    @Override
    public BookmarkItem getBookmarkById(BookmarkId id) {
        org.chromium.components.bookmarks.BookmarkItem engineItem =
                id == null ? null : mChromiumBookmarkModel.getBookmarkById(toEngine(id));
        if (engineItem == null) return null;
        BookmarkItem item = new BookmarkItem();
        item.mId = id;
        item.mParentId = fromEngine(engineItem.getParentId());
        item.mTitle = engineItem.getTitle();
        item.mUrl = engineItem.getUrl() == null ? null : engineItem.getUrl().getSpec();
        item.mIsFolder = engineItem.isFolder();
        item.mIsEditable = engineItem.isEditable();
        item.mTimeStamp = engineItem.getDateAdded();
        // The position is the item's index among its parent's children; for example, a third child
        // gets 2, and indexOf gives -1 if it is absent.
        item.mPosition = mChromiumBookmarkModel.getChildIds(engineItem.getParentId()).indexOf(toEngine(id));
        return item;
    }

    @Override
    public ArrayList getChildIds(BookmarkId folder, boolean getFolders, boolean getBookmarks) {
        ArrayList<BookmarkId> result = new ArrayList<>();
        for (org.chromium.components.bookmarks.BookmarkId child : mChromiumBookmarkModel.getChildIds(toEngine(folder))) {
            // Each child is looked up once more to tell folders from bookmarks; with both flags
            // true, every child is kept in engine order.
            boolean isFolder = mChromiumBookmarkModel.getBookmarkById(child).isFolder();
            if (isFolder ? getFolders : getBookmarks) result.add(fromEngine(child));
        }
        return result;
    }

    @Override
    public ArrayList getBookmarksForFolder(BookmarkId folder) {
        ArrayList<BookmarkItem> result = new ArrayList<>();
        // A null folder stands for the mobile folder, and its subfolders and bookmarks are both
        // listed.
        for (Object child : getChildIds(folder == null ? getDefaultFolderId() : folder, true, true)) {
            result.add(getBookmarkById((BookmarkId) child));
        }
        return result;
    }

    @Override
    public int getChildCount(BookmarkId folder) {
        return mChromiumBookmarkModel.getChildCount(toEngine(folder));
    }

    @Override
    public void setBookmarkTitle(BookmarkId bookmarkId, String title) {
        mChromiumBookmarkModel.setBookmarkTitle(toEngine(bookmarkId), title);
    }

    @Override
    public void deleteBookmark(BookmarkId bookmarkId) {
        mChromiumBookmarkModel.deleteBookmark(toEngine(bookmarkId));
    }

    @Override
    public BookmarkId addFolder(BookmarkId parentFolder, String title) {
        org.chromium.components.bookmarks.BookmarkId parent = toEngine(parentFolder);
        // The child count is used as the insert index, so a folder with 4 children gets the new
        // one at index 4.
        return fromEngine(mChromiumBookmarkModel.addFolder(parent, mChromiumBookmarkModel.getChildCount(parent), title));
    }

    @Override
    public BookmarkId getDefaultFolderId() {
        return fromEngine(mChromiumBookmarkModel.getMobileFolderId());
    }

    @Override
    public BookmarkId addBookmark(BookmarkId parent, String title, String url) {
        // A null parent means the mobile folder; the URL string is made into a GURL here.
        org.chromium.components.bookmarks.BookmarkId folder = toEngine(parent == null ? getDefaultFolderId() : parent);
        return fromEngine(mChromiumBookmarkModel.addBookmark(
                folder, mChromiumBookmarkModel.getChildCount(folder), title, new GURL(url)));
    }

    @Override
    public void moveBookmark(BookmarkId id, BookmarkId desParent, int position) {
        // The position goes to the engine unchanged.
        mChromiumBookmarkModel.moveBookmark(toEngine(id), toEngine(desParent), position);
    }

    @Override
    public void getAllFolderIdsWithDepths(ArrayList<BookmarkId> folders, ArrayList<Integer> depths) {
        // The mobile folder is depth 0, and the two lists grow in step, so the same index pairs a
        // folder with its depth.
        addFolders(getDefaultFolderId(), 0, folders, depths);
    }

    private void addFolders(BookmarkId folder, int depth, ArrayList<BookmarkId> folders, ArrayList<Integer> depths) {
        // The parent is added before its subfolders, for example mobile (0), A (1), A's child (2),
        // B (1).
        folders.add(folder);
        depths.add(depth);
        for (Object child : getChildIds(folder, true, false)) {
            addFolders((BookmarkId) child, depth + 1, folders, depths);
        }
    }

    @Override
    public void onDestroy() {
        // After this, change observers hear of no more engine changes.
        if (mChromiumBookmarkModel != null) mChromiumBookmarkModel.removeObserver(mEngineObserver);
    }
}
