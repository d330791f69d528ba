/*
 * Dialog fragment that walks a queue of bookmarks whose names clash in a destination folder and,
 * one click at a time, renames each to a non-duplicate title and moves it there. onCreateDialog
 * reads the bookmark ids and the destination from the fragment arguments, shows the first
 * bookmark's title, and installs the Rename handler once the dialog is shown. The handler consumes
 * the queue head and updates the label for the next entry. After the last entry it pops the
 * stackable dialog back stack and dismisses. updateDialogText reads mBookmarkModel, which
 * onCreateDialog sets first.
 */
package com.amazon.slate.browser;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.browser.bookmark.BookmarkId;
import com.amazon.slate.browser.bookmark.BookmarkModel;

import gen.base_module.R;

import java.util.ArrayList;
import java.util.LinkedList;

public class ResolveDuplicateNameDialog extends StackableDialogFragment {
    /**
     * Pending bookmarks in argument order; the head is the one the label names and the next click
     * renames.
     */
    public final LinkedList<BookmarkId> mDuplicateList = new LinkedList<>();
    public BookmarkModel mBookmarkModel;
    public BookmarkId mDestinationId;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        if (!(getActivity() instanceof SlateActivity)) {
            DCheck.logException();
        }

        // Read before the dialog is built, since updateDialogText and the Rename handler both use
        // it.
        mBookmarkModel = ((SlateActivity) getActivity()).mBookmarkModel;
        // "duplicates" holds bookmark ids as strings. A missing list leaves the queue empty, and a
        // null entry is queued as null.
        ArrayList<String> duplicates = getArguments().getStringArrayList("duplicates");
        ArrayList<BookmarkId> dupeIds = null;
        if (duplicates != null) {
            dupeIds = new ArrayList<>(duplicates.size());
            for (String dupeId : duplicates) {
                dupeIds.add(dupeId != null ? BookmarkId.getFromString(dupeId) : null);
            }
        }
        if (dupeIds != null) {
            mDuplicateList.addAll(dupeIds);
        }
        // Without a "destination" argument, bookmarks go to the model's default folder.
        String destination = getArguments().getString("destination");
        mDestinationId =
                destination != null
                        ? BookmarkId.getFromString(destination)
                        : mBookmarkModel.getDefaultFolderId();

        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity(), R.style.ThemeOverlay_BrowserUI_AlertDialog);
        final View inflatedView =
                getActivity().getLayoutInflater().inflate(R.layout.resolve_duplicate_name_dialog, null);
        builder.setView(inflatedView);
        final TextView titleLabel =
                (TextView) inflatedView.findViewById(R.id.resolve_duplicate_name_title_label);
        builder.setTitle(R.string.bookmarks_move_duplicate_folder_dialog_header);
        builder.setNegativeButton(
                R.string.bookmarks_edit_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {

                    }
                });
        // Null listener here because the real handler is set in onShow; a builder listener would
        // dismiss the dialog after the first rename.
        builder.setPositiveButton(R.string.bookmarks_move_duplicate_folder_dialog_rename, null);

        // peek leaves the head queued for the first click; with an empty queue the label keeps its
        // layout text.
        BookmarkId duplicate = mDuplicateList.peek();
        if (duplicate != null) {
            updateDialogText(duplicate, titleLabel);
        }

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(
                new DialogInterface.OnShowListener() {
                    @Override
                    public final void onShow(DialogInterface dialogInterface) {
                        // Each click renames and moves one duplicate; the dialog closes after the last.
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                .setOnClickListener(
                                        new View.OnClickListener() {
                                            @Override
                                            public final void onClick(View view) {
                                                BookmarkId bookmarkId = mDuplicateList.poll();
                                                // The current title is read before renaming, and
                                                // assignNonDuplicateTitle derives one that doesn't
                                                // clash within the destination.
                                                String title = mBookmarkModel.getBookmarkById(bookmarkId).mTitle;

                                                mBookmarkModel.setBookmarkTitle(
                                                        bookmarkId,
                                                        BookmarkDialogUtil.assignNonDuplicateTitle(
                                                                mBookmarkModel,
                                                                mDestinationId,
                                                                title));
                                                // Index 0 places the bookmark first in the
                                                // destination folder.
                                                mBookmarkModel.moveBookmark(bookmarkId, mDestinationId, 0);
                                                // Example: with queue [A, B], the first click
                                                // handles A and the label shows B; the second click
                                                // handles B, finds the queue empty and closes the
                                                // dialog.
                                                BookmarkId bookmarkId2 = mDuplicateList.peek();
                                                if (bookmarkId2 != null) {
                                                    updateDialogText(bookmarkId2, titleLabel);
                                                } else {
                                                    // Flag 1 is POP_BACK_STACK_INCLUSIVE, so the entry
                                                    // with this name is popped along with those above
                                                    // it.
                                                    ResolveDuplicateNameDialog.this
                                                            .getActivity()
                                                            .getFragmentManager()
                                                            .popBackStack("STACKABLE_DIALOG_FRAGMENT_TAG", 1);
                                                    dialog.dismiss();
                                                }
                                            }
                                        });
                    }
                });
        return dialog;
    }

    /**
     * Appends the bookmark's title directly to the message with no separator; with no model the
     * bare message is shown.
     */
    public final void updateDialogText(BookmarkId bookmarkId, TextView titleLabel) {
        String message =
                getActivity()
                        .getString(
                                R.string.bookmarks_move_duplicate_folder_dialog_message);
        String dialogText =
                mBookmarkModel == null
                        ? message
                        : message + mBookmarkModel.getBookmarkById(bookmarkId).mTitle;
        titleLabel.setText(dialogText);
    }
}
