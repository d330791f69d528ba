/*
 * Static helpers that check whether a title is already taken by a child folder of a given parent
 * and, if so, derive a free "title (n)" variant. assignNonDuplicateTitle first asks
 * checkFolderTitleExists and only scans the parent's child folders for numbered suffixes when a
 * clash is found. Every method treats a null parent as the model's default folder and gives a
 * neutral result (the title unchanged, or false) when the model is null or not loaded.
 */
package com.amazon.slate.browser;

import android.text.TextUtils;

import com.amazon.slate.browser.bookmark.BookmarkFolderHelper;
import com.amazon.slate.browser.bookmark.BookmarkId;
import com.amazon.slate.browser.bookmark.BookmarkItem;
import com.amazon.slate.browser.bookmark.BookmarkModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BookmarkDialogUtil {

    /**
     * Generate a non duplicate title when duplicate title name exists.
     */
    public static String assignNonDuplicateTitle(
            BookmarkModel bookmarkModel, BookmarkId parentId, String title) {
        // Without a loaded model no clash can be checked, so the caller's title is used as is.
        if (bookmarkModel == null || !bookmarkModel.isLoaded()) {
            return title;
        }

        // Same null-parent substitution as checkFolderTitleExists, so the clash check and the
        // suffix scan look at the same folder.
        parentId = parentId != null ? parentId : bookmarkModel.getDefaultFolderId();
        if (!checkFolderTitleExists(bookmarkModel, parentId, title))
            return title;

        // Query all children folders
        List<BookmarkItem> subFolders = new ArrayList<>();
        if (bookmarkModel.isLoaded()) {
            ArrayList<BookmarkId> subFolderIds = bookmarkModel.getChildIds(parentId, true, false);
            subFolders = new ArrayList<>();
            if (subFolderIds != null && !subFolderIds.isEmpty()) {
                for (BookmarkId childId : subFolderIds) {
                    // Each child id is resolved to its item so that its title can be matched
                    // against the suffix pattern below.
                    subFolders.add(bookmarkModel.getBookmarkById(childId));
                }
            }
        }

        // Compile a regex pattern to capture all index used in parent folder
        final Pattern pattern = Pattern.compile(Pattern.quote(title) + " \\((\\d+)\\)");
        HashSet<Integer> indexSet = new HashSet<>();
        for (BookmarkItem bookmarkItem : subFolders) {
            // find() rather than matches() means the quoted title plus " (n)" may sit anywhere in
            // a child's title, so "Old Work (4)" also records 4 for the title "Work".
            final Matcher matcher = pattern.matcher(bookmarkItem.mTitle);
            if (matcher.find()) {
                // Retrieve digit from group 1, indicating digit within the parenthesis
                String indexStr = matcher.group(1);
                int index = 0;
                if (!TextUtils.isEmpty(indexStr)) {
                    try {
                        // A digit run too long for an int fails to parse, and 0 is recorded
                        // instead; 0 never falls inside 1..size but still adds one to the set's
                        // size.
                        index = Integer.parseInt(indexStr);
                    } catch (NumberFormatException e) {
                        // Ignore
                    }
                }
                indexSet.add(index);
            }
        }

        // Nothing available within 1~ size, use next number
        int nextAvailable = indexSet.size() + 1;
        // Lowest missing index in 1..size wins, else size + 1: {1, 3} checks 1 (present), 2
        // (missing) and gives "Work (2)"; {1, 2} has no gap and gives 3.
        for (int ii = 1; ii <= indexSet.size(); ++ii) {
            if (!indexSet.contains(ii)) {
                nextAvailable = ii;
                break;
            }
        }

        return title + " (" + nextAvailable + ")";
    }

    /**
     * Reports a clash for any child folder with this title, including the folder being edited; the
     * overload below excludes that folder.
     */
    public static boolean checkFolderTitleExists(
            BookmarkModel bookmarkModel, BookmarkId parentId, String title) {
        if (bookmarkModel == null || !bookmarkModel.isLoaded()) return false;
        if (parentId == null) {
            parentId = bookmarkModel.getDefaultFolderId();
        }
        BookmarkFolderHelper bookmarkFolderHelper = new BookmarkFolderHelper(bookmarkModel);
        BookmarkItem existingId = bookmarkFolderHelper.getChildFolderWithTitle(parentId, title);
        return existingId != null;
    }

    public static boolean checkFolderTitleExists(BookmarkModel bookmarkModel, BookmarkId parentId,
            String title, BookmarkId currentId) {
        if (bookmarkModel == null || !bookmarkModel.isLoaded()) return false;

        if (parentId == null) {
            parentId = bookmarkModel.getDefaultFolderId();
        }

        BookmarkFolderHelper bookmarkFolderHelper = new BookmarkFolderHelper(bookmarkModel);
        BookmarkItem existingId = bookmarkFolderHelper.getChildFolderWithTitle(parentId, title);
        // A match whose id equals currentId is the folder itself, so renaming a folder to its own
        // title is not flagged.
        if (existingId != null && !existingId.mId.equals(currentId)) {
            /*Title exists*/
            return true;
        }

        return false;
    }
}
