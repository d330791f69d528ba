package com.amazon.android.chromium.content_extension;

import java.util.ArrayList;
import java.util.List;

import org.chromium.base.CalledByNative;
import org.chromium.base.JNINamespace;

/**
 * Native methods of this class bind to functions in the "iron" C++ namespace.
 */
@JNINamespace("iron")
public class BookmarksBridge {
    /**
     * Id value meaning that no bookmark node exists.
     */
    public static final int NONEXISTENT_NODE_ID = -1;

    /**
     * Actions deferred by onReady until the model loads. bookmarkModelLoaded runs them in
     * insertion order, and destroy drops them unrun.
     */
    private final List<Runnable> mOnReady = new ArrayList<>();
    private long mNativeBookmarksBridge;
    /**
     * Set only by bookmarkModelLoaded and cleared by destroy. Every query and edit method throws
     * while it is false.
     */
    private boolean mIsReady;

    /**
     * Sink that native fills through addToList, one call per result, so callers choose the
     * collection.
     */
    public interface BookmarkItemList {
        void add(BookmarkItem item);
    }

    /**
     * Class to wrap the java Bookmark object include information from chromium side
     */
    public static class BookmarkItem {
        private final long mId;
        private final String mTitle;
        private final String mUrl;
        private final boolean mIsFolder;
        private final long mParentId;
        private final boolean mIsEditable;
        private final long mLastVisitedTimestamp;
        private final int mVisitCount;

        /**
         * Private, so items are built only through createBookmarkItem, which native calls.
         */
        private BookmarkItem(long aId, String aTitle, String aUrl, boolean aIsFolder,
                long aParentId, boolean aIsEditable, long aLastVisitedTimestamp, int aVisitCount) {
            mId = aId;
            mTitle = aTitle;
            mUrl = aUrl;
            mIsFolder = aIsFolder;
            mParentId = aParentId;
            mIsEditable = aIsEditable;
            mLastVisitedTimestamp = aLastVisitedTimestamp;
            mVisitCount = aVisitCount;
        }

        /**
         * Returns the title of this Bookmark.
         */
        public String getTitle() {
            return mTitle;
        }

        /**
         * Returns the URL of this Bookmark.
         */
        public String getUrl() {
            return mUrl;
        }

        /**
         * Returns the Id of this Bookmark.
         */
        public long getId() {
            return mId;
        }

        /**
         * Returns if the bookmark is a Folder or a Bookmark instance.
         */
        public boolean isFolder() {
            return mIsFolder;
        }

        /**
         * Returns the parent Id of this Bookmark.
         */
        public long getParentId() {
            return mParentId;
        }

        /**
         * Returns if this Bookmark is editable.
         */
        public boolean isEditable() {
            return mIsEditable;
        }

        /**
         * Returns the timestamp of when this bookmark was last accessed
         */
        public long getLastVisitedTimestamp() {
            return mLastVisitedTimestamp;
        }

        /**
         * Returns the number of times this bookmark was visited
         */
        public int getVisitCount() {
            return mVisitCount;
        }
    }

    /**
     * Construct a bridge to the native bookmark model.
     */
    public BookmarksBridge() {
        // The native peer is created at once, but the model loads later. Readiness arrives through
        // bookmarkModelLoaded.
        mNativeBookmarksBridge = nativeInit();
    }

    /**
     * Return true once the bookmark model has been loaded, else false.
     */
    public boolean isReady() {
        return mIsReady;
    }

    /**
     * Execute action when the bookmarks bridge is ready, else execute it
     * @param action The Runnable to execute if the bookmarks are ready or to add to the
     *          {@link #mOnReady} collection
     */
    public void onReady(Runnable action) {
        // When ready, the action runs synchronously on the calling thread. Otherwise it runs
        // later, inside bookmarkModelLoaded.
        if (mIsReady) {
            action.run();
        } else {
            mOnReady.add(action);
        }
    }

    /**
     * Guards every native query and edit: the model cannot be used before it has loaded.
     */
    private void requireReady() {
        if (!mIsReady) {
            throw new IllegalStateException("Bookmarks are not ready.");
        }
    }

    /**
     * Destroy this bridge.
     */
    public void destroy() {
        // A second call does nothing. Afterwards isReady is false, every query throws, and queued
        // actions are discarded without running.
        if (mNativeBookmarksBridge != 0) {
            nativeDestroy(mNativeBookmarksBridge);
            mNativeBookmarksBridge = 0;
            mIsReady = false;
            mOnReady.clear();
        }
    }

    /**
     * Get certain bookmarks items based on the folder.
     * @param folderId the folder searched in.
     * @param listToAppend the List to append the bookmarks.
     */
    public void getBookmarksByFolder(long folderId, BookmarkItemList listToAppend) {
        requireReady();
        nativeGetBookmarksByFolder(mNativeBookmarksBridge, folderId, listToAppend);
    }

    /**
     * Get certain bookmarks items based on the url.
     * @param url the url of the bookmarks.
     * @param listToAppend the List to add the bookmark.
     */
    public void getBookmarksByUrl(String url, BookmarkItemList listToAppend) {
        requireReady();
        nativeGetBookmarksByUrl(mNativeBookmarksBridge, url, listToAppend);
    }

    /**
     * Get certain number of bookmarks items based on the query string.
     * @param query the string to find in bookmarks.
     * @param max the maximum number of bookmarks returned.
     * @param listToAppend the List where the valid bookmarks are added to.
     */
    public void getBookmarksMatching(String query, int max, BookmarkItemList listToAppend) {
        requireReady();
        nativeGetBookmarksMatching(mNativeBookmarksBridge, query, max, listToAppend);
    }

    /**
     * Add the given Url and Title as a Bookmark under the parent folder of given Id.
     * @param parentId the Id of the parent folder.
     * @param url Url of the bookmark to add.
     * @param title Title of the bookmark to add.
     * @return the newly added bookmark item.
     */
    public BookmarkItem addBookmark(long parentId, String url, String title) {
        requireReady();
        return nativeAddBookmark(mNativeBookmarksBridge, parentId, url, title);
    }

    /**
     * Update the given bookmark.
     * @param id Id of the bookmark to update.
     * @param url New url to set for this bookmark.
     * @param title New title to set for this bookmark.
     */
    public void updateBookmark(long id, String url, String title) {
        requireReady();
        nativeUpdateBookmark(mNativeBookmarksBridge, id, url, title);
    }

    /**
     * Remove all bookmarks
     */
    public void removeAllBookmarks() {
        requireReady();
        nativeRemoveAllBookmarks(mNativeBookmarksBridge);
    }

    /**
     * Remove the given bookmark.
     * @param id Id of the bookmark.
     */
    public void removeBookmark(long id) {
        requireReady();
        nativeRemoveBookmark(mNativeBookmarksBridge, id);
    }

    @CalledByNative
    private void bookmarkModelLoaded() {
        // The flag is set before queued actions run. That lets an action call the query methods
        // without throwing, and makes onReady calls from inside an action run immediately instead
        // of growing the list.
        this.mIsReady = true;

        if (mOnReady.isEmpty()) {
            return;
        }
        for (int i = 0; i < mOnReady.size(); i++) {
            mOnReady.get(i).run();
        }
        // Cleared only after every action has run, so each action runs exactly once.
        mOnReady.clear();
    }

    @CalledByNative
    private void bookmarkNodeMoved(BookmarkItem oldParent, int oldIndex, BookmarkItem newParent,
            int newIndex) {
    }

    @CalledByNative
    private void bookmarkNodeAdded(BookmarkItem parent, int index) {
    }

    @CalledByNative
    private void bookmarkNodeRemoved(
            BookmarkItem parent, int oldIndex, BookmarkItem node) {
    }

    @CalledByNative
    private void bookmarkNodeChanged(BookmarkItem node) {
    }

    @CalledByNative
    private void bookmarkNodeChildrenReordered(BookmarkItem node) {
    }

    /**
     * When the native model goes away, the bridge is torn down. Later queries throw
     * IllegalStateException.
     */
    @CalledByNative
    private void bookmarkModelDeleted() {
        destroy();
    }

    @CalledByNative
    private void extensiveBookmarkChangesBeginning() {
    }

    @CalledByNative
    private void extensiveBookmarkChangesEnded() {
    }

    @CalledByNative
    private void bookmarkModelChanged() {
    }

    @CalledByNative
    private static BookmarkItem createBookmarkItem(long id, String title, String url,
            boolean isFolder, long parentId, boolean isEditable,
            long lastVisitedTimestamp, int visitCount) {
        return new BookmarkItem(
                id, title, url, isFolder, parentId, isEditable, lastVisitedTimestamp, visitCount);
    }

    /**
     * Static helper that native calls once per result to append it through the BookmarkItemList
     * interface.
     */
    @CalledByNative
    private static void addToList(BookmarkItemList list, BookmarkItem item) {
        list.add(item);
    }

    private native long nativeInit();
    private native void nativeDestroy(long nativeBookmarksBridge);
    private native void nativeGetBookmarksByFolder(long nativeBookmarksBridge, long folderId,
            BookmarkItemList listToAppend);
    private native void nativeGetBookmarksByUrl(long nativeBookmarksBridge, String url,
            BookmarkItemList listToAppend);
    private native void nativeGetBookmarksMatching(
            long nativeBookmarksBridge, String query, int max, BookmarkItemList listToAppend);
    /**
     * Returns the created item so the caller learns its id.
     */
    private native BookmarkItem nativeAddBookmark(
            long nativeBookmarksBridge, long parentId, String url, String title);
    private native void nativeUpdateBookmark(
            long nativeBookmarksBridge, long id, String url, String title);
    private native void nativeRemoveAllBookmarks(long nativeBookmarksBridge);
    private native void nativeRemoveBookmark(long nativeBookmarksBridge, long id);
}
