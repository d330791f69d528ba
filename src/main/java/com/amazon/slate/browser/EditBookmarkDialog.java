package com.amazon.slate.browser;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.amazon.slate.actions.EditBookmarkAction;
import com.amazon.slate.browser.bookmark.BookmarkId;
import com.amazon.slate.browser.bookmark.ChromiumBookmarkModelAdapter;

import gen.base_module.R;

/**
 * Edits the title and address of a bookmark, or the title of a folder (which has no address), named
 * by the "bookmarkId", "title" and "url" arguments. A bookmark keeps its folder.
 */
public class EditBookmarkDialog extends StackableDialogFragment {
    public EditBookmarkDialog() {}

    /** The engine's request to edit the bookmark with this id (the engine names it by its position). */
    public EditBookmarkDialog(int position, String title, String url) {
        Bundle arguments = new Bundle();
        arguments.putString("bookmarkId", String.valueOf(position));
        arguments.putString("title", title);
        arguments.putString("url", url);
        setArguments(arguments);
    }

    /** A dialog that edits the engine's bookmark (or folder) with this id. */
    public static EditBookmarkDialog newInstance(
            org.chromium.components.bookmarks.BookmarkId bookmarkId, String title, String url) {
        EditBookmarkDialog dialog = new EditBookmarkDialog();
        Bundle arguments = new Bundle(3);
        BookmarkId id = ChromiumBookmarkModelAdapter.fromEngine(bookmarkId);
        arguments.putString("bookmarkId", id == null ? null : id.mUnderlyingIdentifier);
        arguments.putString("title", title);
        arguments.putString("url", url);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final BookmarkId id = BookmarkId.getFromString(getArguments().getString("bookmarkId"));
        final String url = getArguments().getString("url");
        final View view = getActivity().getLayoutInflater().inflate(R.layout.edit_bookmark, null);
        final EditText title = (EditText) view.findViewById(R.id.title);
        final EditText address = (EditText) view.findViewById(R.id.address);
        title.setText(getArguments().getString("title"));
        address.setText(url);
        // A folder has no address to edit.
        address.setVisibility(url == null || url.isEmpty() ? View.GONE : View.VISIBLE);
        return new AlertDialog.Builder(getActivity(), R.style.ThemeOverlay_BrowserUI_AlertDialog)
                .setTitle(R.string.edit_bookmark_edit_title)
                .setView(view)
                .setPositiveButton(R.string.edit_bookmark_saved, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new EditBookmarkAction(id, title.getText().toString(),
                                address.getVisibility() == View.VISIBLE ? address.getText().toString() : null,
                                null).run();
                    }
                })
                .setNegativeButton(R.string.bookmarks_edit_dialog_cancel, null)
                .create();
    }
}
