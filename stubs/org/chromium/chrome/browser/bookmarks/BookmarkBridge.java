// Stand-in for the Chromium engine's org.chromium.chrome.browser.bookmarks.BookmarkBridge: the engine's
// bookmark model, kept plainly in memory (its native store is not rebuilt). Nodes form a tree under the root
// folder, whose permanent folders are the bookmarks bar, other bookmarks and the mobile folder; each change
// is told to the observers of every bridge of the model. A profile has one model, which each bridge made for
// the profile reads and changes, and which is written to the profile's bookmarks file (Default/Bookmarks in the
// data folder, one line a bookmark: its URL and title) on each change. The bridge's native handle names it to the
// engine calls (J.N).
package org.chromium.chrome.browser.bookmarks;

import org.chromium.base.ObserverList;
import org.chromium.base.PathUtils;
import org.chromium.components.bookmarks.BookmarkId;
import org.chromium.components.bookmarks.BookmarkItem;
import org.chromium.url.GURL;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class BookmarkBridge {
    private static final HashMap<Long, BookmarkBridge> sBridges = new HashMap<>();
    private static long sNextHandle = 1;

    private static final class Node {
        BookmarkId mParent;
        String mTitle;
        GURL mUrl;
        long mDateAdded;
        final ArrayList<BookmarkId> mChildren;

        Node(BookmarkId parent, String title, GURL url) {
            mParent = parent;
            mTitle = title;
            mUrl = url;
            mDateAdded = System.currentTimeMillis();
            mChildren = url == null ? new ArrayList<>() : null;
        }
    }

    /** What the bridges of one model share: its nodes and the bridges whose observers hear of changes. */
    static final class Model {
        final HashMap<BookmarkId, Node> mNodes = new HashMap<>();
        long mNextId = 4;
        final List<BookmarkBridge> mBridges = new ArrayList<>();
        /** Whether it is a profile's model, which is written to the profile's bookmarks file. */
        boolean mOfProfile;
    }

    public final long mNativeBookmarkBridge;
    public boolean mIsNativeBookmarkModelLoaded = true;
    public final ObserverList<BookmarkModelObserver> mObservers = new ObserverList<>();
    final Model mModel;
    private final HashMap<BookmarkId, Node> mNodes;

    /** A bridge of a model of its own. */
    public BookmarkBridge() {
        this(new Model());
    }

    BookmarkBridge(Model model) {
        synchronized (sBridges) {
            mNativeBookmarkBridge = sNextHandle++;
            sBridges.put(mNativeBookmarkBridge, this);
        }
        mModel = model;
        mNodes = model.mNodes;
        synchronized (model) {
            model.mBridges.add(this);
            if (mNodes.isEmpty()) {
                mNodes.put(getRootFolderId(), new Node(null, "", null));
                addPermanent(1, "Bookmarks bar");
                addPermanent(2, "Other bookmarks");
                addPermanent(3, "Mobile bookmarks");
            }
        }
    }

    /** The older engine's form: a bridge of the profile's model. */
    public BookmarkBridge(org.chromium.chrome.browser.profiles.Profile profile) {
        this(modelOf(profile));
    }

    /** The profile's model (its incognito profile shares the regular one's). */
    static Model modelOf(org.chromium.chrome.browser.profiles.Profile profile) {
        BookmarkModel model = BookmarkModel.getForProfile(profile);
        return model == null ? new Model() : model.mModel;
    }

    private void addPermanent(long id, String title) {
        BookmarkId folder = new BookmarkId(id, BookmarkId.TYPE_NORMAL);
        mNodes.put(folder, new Node(getRootFolderId(), title, null));
        mNodes.get(getRootFolderId()).mChildren.add(folder);
    }

    /** The bridge a native handle names, or null. */
    public static BookmarkBridge fromNativeHandle(long handle) {
        synchronized (sBridges) {
            return sBridges.get(handle);
        }
    }

    public BookmarkId getRootFolderId() {
        return new BookmarkId(0, BookmarkId.TYPE_NORMAL);
    }

    public BookmarkId getMobileFolderId() {
        return new BookmarkId(3, BookmarkId.TYPE_NORMAL);
    }

    public BookmarkId getDefaultBookmarkFolder() {
        return getMobileFolderId();
    }

    public boolean isBookmarkModelLoaded() {
        return mIsNativeBookmarkModelLoaded;
    }

    public void finishLoadingBookmarkModel(Runnable runnable) {
        runnable.run();
    }

    public boolean isEditBookmarksEnabled() {
        return true;
    }

    public void addObserver(BookmarkModelObserver observer) {
        mObservers.addObserver(observer);
    }

    public void removeObserver(BookmarkModelObserver observer) {
        mObservers.removeObserver(observer);
    }

    private void notifyChanged() {
        if (mModel.mOfProfile) writeFile();
        List<BookmarkBridge> bridges;
        synchronized (mModel) {
            bridges = new ArrayList<>(mModel.mBridges);
        }
        for (BookmarkBridge bridge : bridges) {
            for (BookmarkModelObserver observer : bridge.mObservers) observer.bookmarkModelChanged();
        }
    }

    public boolean doesBookmarkExist(BookmarkId id) {
        return id != null && mNodes.containsKey(id);
    }

    public BookmarkItem getBookmarkById(BookmarkId id) {
        Node node = id == null ? null : mNodes.get(id);
        if (node == null) return null;
        boolean permanent = node.mParent == null || getRootFolderId().equals(node.mParent);
        return new BookmarkItem(id, node.mTitle, node.mUrl, node.mChildren != null, node.mParent,
                !permanent, node.mDateAdded);
    }

    public List<BookmarkId> getChildIds(BookmarkId folder) {
        Node node = folder == null ? null : mNodes.get(folder);
        return node == null || node.mChildren == null ? new ArrayList<>() : new ArrayList<>(node.mChildren);
    }

    public int getChildCount(BookmarkId folder) {
        return getChildIds(folder).size();
    }

    public List<BookmarkItem> getBookmarksForFolder(BookmarkId folder) {
        List<BookmarkItem> items = new ArrayList<>();
        for (BookmarkId child : getChildIds(folder)) items.add(getBookmarkById(child));
        return items;
    }

    /** Adds a bookmark at an index of a folder; null when the folder or the URL is not valid. */
    public BookmarkId addBookmark(BookmarkId parent, int index, String title, GURL url) {
        return url == null || !url.mIsValid ? null : add(parent, index, title, url);
    }

    public BookmarkId addFolder(BookmarkId parent, int index, String title) {
        return add(parent, index, title, null);
    }

    private BookmarkId add(BookmarkId parent, int index, String title, GURL url) {
        Node folder = parent == null ? null : mNodes.get(parent);
        if (folder == null || folder.mChildren == null || getRootFolderId().equals(parent)) return null;
        BookmarkId id = new BookmarkId(mModel.mNextId++, BookmarkId.TYPE_NORMAL);
        mNodes.put(id, new Node(parent, title, url));
        folder.mChildren.add(Math.max(0, Math.min(index, folder.mChildren.size())), id);
        notifyChanged();
        return id;
    }

    /** Deletes a bookmark, or a folder with all it holds; the permanent folders stay. */
    public void deleteBookmark(BookmarkId id) {
        BookmarkItem item = getBookmarkById(id);
        if (item == null || !item.isEditable()) return;
        mNodes.get(item.getParentId()).mChildren.remove(id);
        removeTree(id);
        notifyChanged();
    }

    private void removeTree(BookmarkId id) {
        Node node = mNodes.remove(id);
        if (node != null && node.mChildren != null) {
            for (BookmarkId child : node.mChildren) removeTree(child);
        }
    }

    /** Moves a node to an index of another folder; never into itself or what it holds. */
    public void moveBookmark(BookmarkId id, BookmarkId newParent, int index) {
        BookmarkItem item = getBookmarkById(id);
        Node folder = newParent == null ? null : mNodes.get(newParent);
        if (item == null || !item.isEditable() || folder == null || folder.mChildren == null
                || getRootFolderId().equals(newParent)) {
            return;
        }
        for (BookmarkId up = newParent; up != null; up = mNodes.get(up).mParent) {
            if (up.equals(id)) return;
        }
        mNodes.get(item.getParentId()).mChildren.remove(id);
        folder.mChildren.add(Math.max(0, Math.min(index, folder.mChildren.size())), id);
        mNodes.get(id).mParent = newParent;
        notifyChanged();
    }

    public void setBookmarkTitle(BookmarkId id, String title) {
        Node node = id == null ? null : mNodes.get(id);
        if (node == null) return;
        node.mTitle = title;
        notifyChanged();
    }

    public void setBookmarkUrl(BookmarkId id, GURL url) {
        Node node = id == null ? null : mNodes.get(id);
        if (node == null || node.mChildren != null || url == null || !url.mIsValid) return;
        node.mUrl = url;
        notifyChanged();
    }

    /** The bookmarks (not folders) whose title or URL holds the query, at most maxNumber of them. */
    public List<BookmarkId> searchBookmarks(String query, int maxNumber) {
        List<BookmarkId> result = new ArrayList<>();
        String q = query == null ? "" : query.toLowerCase(Locale.ROOT);
        for (BookmarkId folder : folders()) {
            for (BookmarkId child : getChildIds(folder)) {
                Node node = mNodes.get(child);
                if (result.size() < maxNumber && node.mUrl != null
                        && (node.mTitle != null && node.mTitle.toLowerCase(Locale.ROOT).contains(q)
                                || node.mUrl.getSpec().toLowerCase(Locale.ROOT).contains(q))) {
                    result.add(child);
                }
            }
        }
        return result;
    }

    /** Every folder, the root first, each before what it holds. */
    private List<BookmarkId> folders() {
        List<BookmarkId> folders = new ArrayList<>();
        folders.add(getRootFolderId());
        for (int i = 0; i < folders.size(); i++) {
            for (BookmarkId child : getChildIds(folders.get(i))) {
                if (mNodes.get(child).mChildren != null) folders.add(child);
            }
        }
        return folders;
    }

    private void writeFile() {
        StringBuilder text = new StringBuilder();
        for (BookmarkId folder : folders()) {
            for (BookmarkId child : getChildIds(folder)) {
                Node node = mNodes.get(child);
                if (node.mUrl != null) text.append(node.mUrl.getSpec()).append('\t').append(node.mTitle).append('\n');
            }
        }
        File file = new File(PathUtils.getDirectoryPath(PathUtils.DATA_DIRECTORY), "Default/Bookmarks");
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // The model stays in memory.
        }
    }

    /** The first bookmark of a URL, or null. */
    public BookmarkId getBookmarkIdForUrl(GURL url) {
        if (url == null) return null;
        for (BookmarkId folder : folders()) {
            for (BookmarkId child : getChildIds(folder)) {
                GURL childUrl = mNodes.get(child).mUrl;
                if (childUrl != null && childUrl.getSpec().equals(url.getSpec())) return child;
            }
        }
        return null;
    }

    public void destroy() {
        mObservers.clear();
        synchronized (mModel) {
            mModel.mBridges.remove(this);
        }
    }

    /** The older engine's name for running a task once the bookmarks have loaded. */
    public void runAfterBookmarkModelLoaded(Runnable runnable) {
        finishLoadingBookmarkModel(runnable);
    }
}
