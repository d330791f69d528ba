/*
 * Presents bookmarks kept behind a content provider through the BookmarkModel interface, reading
 * them with the static ContentProviderAdapter queries and rejecting every write except deletion.
 * The constructor registers an observer in the shared static observer list, and onDestroy removes
 * it and clears the adapter reference; from then on isLoaded is false and the queries return null,
 * false or zero. A successful delete posts one NotifyModelChangedTask per registered observer to
 * the UI thread, so every live model tells its own change observers. The extensions root folder is
 * answered locally in doesBookmarkExist and getBookmarkById instead of being queried.
 */
package com.amazon.slate.browser.bookmark;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;

import com.amazon.cloud9.bifrost.providers.Contract$Bookmarks;
import com.amazon.components.assertion.DCheck;
import com.amazon.slate.browser.bookmark.contentprovider.ContentProviderAdapter;
import com.amazon.slate.browser.bookmark.contentprovider.ContentProviderAdapter$NotifyModelChangedTask;
import com.amazon.slate.browser.bookmark.contentprovider.QueryBuilder;
import com.amazon.slate.utils.DCheckWrapper;

import gen.base_module.R;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.chromium.base.ContextUtils;
import org.chromium.base.ThreadUtils;
import org.chromium.chrome.browser.tab.Tab;

/**
 * A SyncingBookmarkModel implements BookmarkModel by wrapping ContentProviderAdapter. 
 */
public final class SyncingBookmarkModel extends BookmarkModel {
    
    /** DCheck object. */
    public final DCheckWrapper mDCheck;
    
    /** An observer registered in the ContentProviderAdapter's observer list. */
    public final SyncingBookmarkModel$AdapterObserver mObserver =
            new SyncingBookmarkModel$AdapterObserver(this);

    /** Adapter wrapping the ContentProvider storing the Bookmark data. */
    public ContentProviderAdapter mAdapter;

    /**
     * Constructs a syncing bookmark model.
     * @param adapter    a ContentProviderAdapter
     * @param dcheck     a DCheck object for enforcing developer-facing assertions
     */
    public SyncingBookmarkModel(ContentProviderAdapter adapter, DCheckWrapper dcheck) {
        mDCheck = dcheck;
        mAdapter = adapter;
        // Registration takes the same lock that deleteBookmark holds while iterating and onDestroy
        // holds while removing, so the shared list is never changed in the middle of an iteration.
        synchronized (ContentProviderAdapter.sObservers) {
            ContentProviderAdapter.sObservers.addObserver(mObserver);
        }
    }

    @Override
    public boolean isLoaded() {
        // Loaded only means the adapter reference is still set; onDestroy clears it, so a
        // destroyed model reports itself as not loaded.
        return mAdapter != null;
    }

    @Override
    public void load(Runnable callback) {
        // The callback runs synchronously and only while loaded; after onDestroy it is silently
        // never run.
        if (mAdapter != null) {
            callback.run();
        }
    }

    @Override
    public BookmarkId addBookmark(BookmarkId parent, String title, String url) {
        // Writes are refused: an exception is logged through DCheck and null is returned instead
        // of a new id.
        DCheck.logException("Syncing Bookmarks are read-only");
        return null;
    }

    @Override
    public BookmarkId addFolder(BookmarkId parent, String title) {
        DCheck.logException("Syncing Bookmarks are read-only");
        return null;
    }

    @Override
    public void deleteBookmark(BookmarkId bookmarkId) {
        if (!isLoaded()) {
            return;
        }
        Context context = ContextUtils.sApplicationContext;
        // A missing application context or resolver turns the result into -1, which skips the
        // notification below just like a delete that matched nothing.
        ContentResolver resolver = (context == null) ? null : context.getContentResolver();
        int deletedCount = (resolver != null)
                ? resolver.delete(Uri.withAppendedPath(Contract$Bookmarks.CONTENT_URI,
                        bookmarkId.mUnderlyingIdentifier), null, null)
                : -1;
        // Only a delete that removed at least one row notifies; zero or -1 means nothing changed.
        if (deletedCount > 0) {
            // Notify every registered model on the UI thread.
            synchronized (ContentProviderAdapter.sObservers) {
                for (Object observer : ContentProviderAdapter.sObservers) {
                    // Each observer gets its own task, run later on the UI thread, so change
                    // observers are not called while this lock is held. The cast holds for every
                    // entry the constructor adds.
                    ThreadUtils.postOnUiThread(new ContentProviderAdapter$NotifyModelChangedTask(
                            (SyncingBookmarkModel$AdapterObserver) observer));
                }
            }
        }
    }

    @Override
    public boolean doesBookmarkExist(BookmarkId id) {
        if (!isLoaded() || (id == null)) {
            return false;
        }
        // The extensions root is reported as existing without asking the provider.
        if (BookmarkId.EXTENSIONS_ROOT_ID.equals(id)) {
            return true;
        }
        QueryBuilder builder = new QueryBuilder(
                Uri.withAppendedPath(Contract$Bookmarks.CONTENT_URI, id.mUnderlyingIdentifier));
        builder.select(ContentProviderAdapter.ID_PROJECTION);
        Cursor cursor = ContentProviderAdapter.query(builder);
        if (cursor == null) {
            return false;
        }
        try {
            // The id-only query on the item's own uri must return exactly one row; zero or several
            // rows count as missing, and the cursor is closed on every path.
            return cursor.getCount() == 1;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void getAllFolderIdsWithDepths(ArrayList folderIds, ArrayList depths) {
        if (!isLoaded()) {
            return;
        }
        
        // Start from the root folder
        ArrayDeque<SyncingBookmarkModel$IdDepthPair> stack = new ArrayDeque<>();
        // The walk starts at the extensions root with depth 0; each child is pushed with its
        // parent's depth plus one.
        BookmarkId rootId = BookmarkId.EXTENSIONS_ROOT_ID;
        SyncingBookmarkModel$IdDepthPair rootEntry = null;
        if (rootId != null) {
            rootEntry = new SyncingBookmarkModel$IdDepthPair();
            rootEntry.mId = rootId;
            rootEntry.mDepth = 0;
        }
        stack.add(rootEntry);

        // Perform a preorder traversal starting from the root folder
        while (stack.peek() != null) {
            // push and pop both work on the head of the deque, so it acts as a stack and each
            // folder's subtree is finished before its next sibling is visited.
            SyncingBookmarkModel$IdDepthPair topEntry = stack.pop();
            BookmarkId topNodeId = topEntry.mId;
            int topNodeDepth = topEntry.mDepth;
            folderIds.add(topNodeId);
            depths.add(topNodeDepth);
            // Only folders are requested, so bookmarks never appear in the output. Example: root
            // holding folders A (which holds C) and B yields ids [root, A, C, B] and depths [0, 1,
            // 2, 1].
            ArrayList<BookmarkId> children = ContentProviderAdapter.getChildIds(topNodeId, true, false);
            if (children.size() < 1) {
                // No children, nothing to push
                continue;
            }
            // Reversed so that the children are popped in their original order
            Collections.reverse(children);
            for (BookmarkId child : children) {
                int childDepth = topNodeDepth + 1;
                SyncingBookmarkModel$IdDepthPair childEntry = null;
                if (child != null && childDepth >= 0) {
                    childEntry = new SyncingBookmarkModel$IdDepthPair();
                    childEntry.mId = child;
                    childEntry.mDepth = childDepth;
                }
                stack.push(childEntry);
            }
        }
    }

    @Override
    public int getChildCount(BookmarkId folder) {
        if (!isLoaded() || (folder == null)) {
            return 0;
        }
        // Counts folders and bookmarks together; getChildIds returns null only when unloaded,
        // which the guard above already rules out.
        ArrayList<BookmarkId> children = this.getChildIds(folder, true, true);
        return (children != null) ? children.size() : 0;
    }

    @Override
    public BookmarkItem getBookmarkById(BookmarkId bookmarkId) {
        if (!isLoaded() || (bookmarkId == null)) {
            return null;
        }
        BookmarkId rootId = BookmarkId.EXTENSIONS_ROOT_ID;
        // The root item is built locally; its title comes from the localized resource string,
        // falling back to "None" when there is no context or no resources.
        if (rootId.equals(bookmarkId)) {
            BookmarkItem extensionRoot = new BookmarkItem();
            Context context = ContextUtils.sApplicationContext;
            Resources resources;
            String title;
            if (context != null && (resources = context.getResources()) != null) {
                title = resources.getString(R.string.bookmarks_folder_list_dialog_root_name);
            } else {
                title = "None";
            }
            // These fields may only be changed while the item is still editable.
            boolean isEditable = extensionRoot.mIsEditable;
            if (isEditable) {
                extensionRoot.mTitle = title;
            }
            if (isEditable) {
                extensionRoot.mUrl = "";
            }
            if (isEditable) {
                extensionRoot.mIsFolder = true;
            }
            if (isEditable) {
                extensionRoot.mTimeStamp = 0L;
            }
            // These fields are set without the editable check, and clearing mIsEditable afterwards
            // locks the item; the root has no parent, so mParentId stays null.
            extensionRoot.mPosition = 0;
            extensionRoot.mId = rootId;
            extensionRoot.mParentId = null;
            extensionRoot.mIsEditable = false;
            return extensionRoot;
        } else {
            QueryBuilder builder = new QueryBuilder(
                    Uri.withAppendedPath(Contract$Bookmarks.CONTENT_URI, bookmarkId.mUnderlyingIdentifier));
            // A full-column query on the item's own uri, so the cursor can be turned into a
            // complete BookmarkItem.
            builder.select(Contract$Bookmarks.ALL_COLUMNS);
            Cursor cursor = ContentProviderAdapter.query(builder);
            if (cursor == null) {
                return null;
            }
            try {
                ArrayList<BookmarkItem> items = BookmarkItem.fromCursorToList(cursor);
                // Zero rows or more than one row both yield null.
                return (items.size() == 1) ? items.get(0) : null;
            } finally {
                cursor.close();
            }
        }
    }

    @Override
    public ArrayList<BookmarkItem> getBookmarksForFolder(BookmarkId folderId) {
        // Returns the folder's direct children, folders and bookmarks alike, ordered by id, with
        // no text filter.
        return isLoaded() && (folderId != null) ? ContentProviderAdapter.search(folderId, null) : null;
    }

    @Override
    public ArrayList<BookmarkId> getChildIds(BookmarkId id, boolean getFolders, boolean getBookmarks) {
        if (!isLoaded()) {
            return null;
        }
        return ContentProviderAdapter.getChildIds(id, getFolders, getBookmarks);
    }

    @Override
    public BookmarkId getDefaultFolderId() {
        // While loaded, the extensions root serves as the default folder.
        return isLoaded() ? BookmarkId.EXTENSIONS_ROOT_ID : null;
    }

    @Override
    public BookmarkId getTabBookmarkId(Tab tab) {
        // Tabs never map to a bookmark in this model.
        return null;
    }

    @Override
    public List<BookmarkItem> searchBookmarks(int maxNumber, String searchTerm) {
        if (!isLoaded()) {
            return null;
        }
        // A null parent searches across all bookmarks, matching the term against description or
        // url.
        List<BookmarkItem> result = ContentProviderAdapter.search(null, searchTerm);
        // Keeps the first maxNumber results in id order; for example 10 matches with maxNumber 3
        // return the first three as a subList view of the full result.
        return (result.size() <= maxNumber) ? result : result.subList(0, maxNumber);
    }

    @Override
    public void setBookmarkTitle(BookmarkId id, String title) {
        // Renaming is refused the same way as the other writes.
        DCheck.logException("Syncing Bookmarks are read-only");
        return;
    }
    
    @Override
    public void moveBookmark(BookmarkId id, BookmarkId newParentId, int index) {
        DCheck.logException("Syncing Bookmarks are read-only");
        return;
    }

    @Override
    public void onDestroy() {
        // The null check makes a second onDestroy a no-op; the observer is removed under the
        // shared lock before the adapter is dropped, which makes isLoaded false.
        if (mAdapter != null) {
            synchronized (ContentProviderAdapter.sObservers) {
                ContentProviderAdapter.sObservers.removeObserver(mObserver);
            }
            mAdapter = null;
        }
    }
}
