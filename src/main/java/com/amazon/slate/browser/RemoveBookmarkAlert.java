/*
 * Turns the engine's bookmark ids into the browser's and hands them to the dialog factory. When
 * the dialog is built, it reads the "bookmarkIds" string list back from its arguments. Confirming
 * runs one remove action for each id, in list order, and cancelling only closes the dialog.
 */
package com.amazon.slate.browser;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.amazon.slate.actions.RemoveBookmarkAction;
import com.amazon.slate.browser.bookmark.BookmarkId;
import com.amazon.slate.browser.bookmark.ChromiumBookmarkModelAdapter;

import gen.base_module.R;

import java.util.ArrayList;
import java.util.List;

/** Asks before removing the bookmarks named by the "bookmarkIds" argument, then removes them. */
public class RemoveBookmarkAlert extends DialogFragment {
    /**
     * Asks before removing the engine's bookmarks with these ids; the web page's context asks
     * nothing of it.
     */
    public static RemoveBookmarkAlert newInstance(
            List<org.chromium.components.bookmarks.BookmarkId> bookmarkIds, long webUIContext) {
        // The list is sized to the input and keeps its order, one entry per id; fromEngine turns a
        // null id into a null entry.
        ArrayList<BookmarkId> ids = new ArrayList<>(bookmarkIds.size());
        for (org.chromium.components.bookmarks.BookmarkId id : bookmarkIds) {
            ids.add(ChromiumBookmarkModelAdapter.fromEngine(id));
        }
        return BookmarkDialogFactory.createRemoveBookmarkDialog(ids);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The list is read once, when the dialog is built, and the click listener keeps using that
        // same list.
        final ArrayList<String> ids = getArguments().getStringArrayList("bookmarkIds");
        return new AlertDialog.Builder(getActivity(), R.style.ThemeOverlay_BrowserUI_AlertDialog)
                .setTitle(R.string.delete_bookmark_dialog_title)
                .setPositiveButton(R.string.delete_bookmarks_confirmation, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each string goes through getFromString, so an empty string becomes a
                        // null id; the actions run one after another.
                        for (String id : ids) new RemoveBookmarkAction(BookmarkId.getFromString(id)).run();
                    }
                })
                .setNegativeButton(R.string.bookmarks_edit_dialog_cancel, null)
                .create();
    }
}
