package com.amazon.slate.browser.bookmark;

import org.chromium.chrome.browser.tab.Tab;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The browser's bookmarks over the engine's bookmark model. The engine keeps its bookmarks in its
 * native store, which is not rebuilt, so this adapter keeps them plainly: a tree of folders under
 * {@link BookmarkId#EXTENSIONS_ROOT_ID}, shared by every adapter of the process.
 */
public class ChromiumBookmarkModelAdapter extends BookmarkModel {
    private static final Map<BookmarkId, BookmarkItem> sItems = new LinkedHashMap<>();
    private static long sNextId = 1;

    public final org.chromium.chrome.browser.bookmarks.BookmarkModel mChromiumBookmarkModel;

    public ChromiumBookmarkModelAdapter() {
        this(null);
    }

    public ChromiumBookmarkModelAdapter(org.chromium.chrome.browser.bookmarks.BookmarkModel chromiumBookmarkModel) {
        mChromiumBookmarkModel = chromiumBookmarkModel;
        synchronized (sItems) {
            if (!sItems.containsKey(BookmarkId.EXTENSIONS_ROOT_ID)) {
                BookmarkItem root = new BookmarkItem();
                root.mId = BookmarkId.EXTENSIONS_ROOT_ID;
                root.mTitle = "Bookmarks";
                root.mIsFolder = true;
                sItems.put(root.mId, root);
            }
        }
    }

    /** Forgets every bookmark (for tests). */
    public static void resetForTesting() {
        synchronized (sItems) {
            sItems.clear();
            sNextId = 1;
        }
    }

    @Override
    public boolean isLoaded() {
        return true;
    }

    @Override
    public void load(Runnable callback) {
        if (callback != null) callback.run();
    }

    @Override
    public boolean doesBookmarkExist(BookmarkId id) {
        return id != null && sItems.containsKey(id);
    }

    @Override
    public BookmarkId getTabBookmarkId(Tab tab) {
        if (tab == null || tab.getUrl() == null) return null;
        String url = tab.getUrl().getSpec();
        for (BookmarkItem item : sItems.values()) {
            if (!item.mIsFolder && url.equals(item.mUrl)) return item.mId;
        }
        return null;
    }

    @Override
    public List searchBookmarks(int maxResults, String query) {
        List<BookmarkId> result = new ArrayList<>();
        String q = query.toLowerCase(Locale.ROOT);
        for (BookmarkItem item : sItems.values()) {
            if (item.mIsFolder || result.size() >= maxResults) continue;
            if ((item.mTitle != null && item.mTitle.toLowerCase(Locale.ROOT).contains(q))
                    || (item.mUrl != null && item.mUrl.toLowerCase(Locale.ROOT).contains(q))) {
                result.add(item.mId);
            }
        }
        return result;
    }

    @Override
    public BookmarkItem getBookmarkById(BookmarkId id) {
        return id == null ? null : sItems.get(id);
    }

    @Override
    public ArrayList getChildIds(BookmarkId folder, boolean getFolders, boolean getBookmarks) {
        ArrayList<BookmarkId> result = new ArrayList<>();
        for (BookmarkItem item : sItems.values()) {
            if (folder.equals(item.mParentId) && (item.mIsFolder ? getFolders : getBookmarks)) result.add(item.mId);
        }
        return result;
    }

    @Override
    public ArrayList getBookmarksForFolder(BookmarkId folder) {
        ArrayList<BookmarkItem> result = new ArrayList<>();
        BookmarkId parent = folder == null ? getDefaultFolderId() : folder;
        for (BookmarkItem item : sItems.values()) {
            if (parent.equals(item.mParentId)) result.add(item);
        }
        return result;
    }

    @Override
    public int getChildCount(BookmarkId folder) {
        return getChildIds(folder, true, true).size();
    }

    @Override
    public void setBookmarkTitle(BookmarkId bookmarkId, String title) {
        BookmarkItem item = sItems.get(bookmarkId);
        if (item != null) item.mTitle = title;
    }

    @Override
    public void deleteBookmark(BookmarkId bookmarkId) {
        BookmarkItem item = sItems.get(bookmarkId);
        if (item == null || item.mId.equals(BookmarkId.EXTENSIONS_ROOT_ID)) return;
        if (item.mIsFolder) {
            for (Object child : getChildIds(bookmarkId, true, true)) deleteBookmark((BookmarkId) child);
        }
        sItems.remove(bookmarkId);
    }

    @Override
    public BookmarkId addFolder(BookmarkId parentFolder, String title) {
        return add(parentFolder, title, null, true);
    }

    @Override
    public BookmarkId getDefaultFolderId() {
        return BookmarkId.EXTENSIONS_ROOT_ID;
    }

    @Override
    public BookmarkId addBookmark(BookmarkId parent, String title, String url) {
        return add(parent, title, url, false);
    }

    private BookmarkId add(BookmarkId parent, String title, String url, boolean folder) {
        BookmarkItem item = new BookmarkItem();
        synchronized (sItems) {
            item.mId = new BookmarkId(Long.toString(sNextId++));
        }
        item.mParentId = parent == null ? getDefaultFolderId() : parent;
        item.mTitle = title;
        item.mUrl = url;
        item.mIsFolder = folder;
        item.mIsEditable = true;
        item.mTimeStamp = System.currentTimeMillis();
        item.mPosition = getChildCount(item.mParentId);
        sItems.put(item.mId, item);
        return item.mId;
    }

    @Override
    public void moveBookmark(BookmarkId id, BookmarkId desParent, int position) {
        BookmarkItem item = sItems.get(id);
        if (item == null) return;
        item.mParentId = desParent;
        item.mPosition = position;
    }

    @Override
    public void getAllFolderIdsWithDepths(ArrayList<BookmarkId> folders, ArrayList<Integer> folderPaths) {
        addFolders(getDefaultFolderId(), 0, folders, folderPaths);
    }

    private void addFolders(BookmarkId folder, int depth, ArrayList<BookmarkId> folders, ArrayList<Integer> depths) {
        folders.add(folder);
        depths.add(depth);
        for (Object child : getChildIds(folder, true, false)) {
            addFolders((BookmarkId) child, depth + 1, folders, depths);
        }
    }

    @Override
    public void onDestroy() {}
}
