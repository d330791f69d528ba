/*
 * Builds the dialog that names and creates a new bookmark folder inside a chosen parent folder.
 * The parent's id and the last valid title live in the fragment arguments under "bookmarkId" and
 * "Title", so the folder picker callback, the text watcher, the create button and a recreated
 * dialog all read the same state. The create button is looked up only once the dialog is shown.
 * That is why every enable or disable call tolerates it being null, and why the first check of the
 * prefilled title runs in the show listener. Creating the folder runs an AddBookmarkFolderAction
 * with the current parent id and text.
 */
package com.amazon.slate.browser;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.actions.AddBookmarkFolderAction;
import com.amazon.slate.browser.bookmark.BookmarkId;
import com.amazon.slate.browser.bookmark.BookmarkItem;
import com.amazon.slate.browser.bookmark.BookmarkModel;
import com.amazon.slate.browser.bookmark.ChromiumBookmarkModelAdapter;
import com.amazon.slate.mostvisited.PinnedSitesProvider;

import org.chromium.ui.KeyboardVisibilityDelegate;

import gen.base_module.R;

/**
 * DialogFragment for creating a new folder.
 */
public class AddBookmarkFolderDialog extends StackableDialogFragment {
    /**
     * Fetched in the show listener and null before that, so every caller checks it before enabling
     * or disabling.
     */
    private Button mPositiveButton;
    private View mDialogView;
    /**
     * Taken from the hosting activity in onCreateDialog; updateFolderSelection does nothing while
     * it is null.
     */
    private BookmarkModel mBookmarkModel;

    /** A dialog that makes the folder in the engine's folder with this id (null: the default one). */
    public static AddBookmarkFolderDialog newInstance(
            org.chromium.components.bookmarks.BookmarkId parentId) {
        AddBookmarkFolderDialog dialog = new AddBookmarkFolderDialog();
        Bundle arguments = new Bundle(1);
        BookmarkId id = ChromiumBookmarkModelAdapter.fromEngine(parentId);
        // The id travels as its underlying string so it can sit in the Bundle; a null id is stored
        // as a null string.
        arguments.putString("bookmarkId", id == null ? null : id.mUnderlyingIdentifier);
        dialog.setArguments(arguments);
        return dialog;
    }

    /**
     * Shows the selected parent folder and checks whether the entered title already exists in it.
     */
    private void updateFolderSelection(View dialogView) {
        TextView subfolderText = dialogView.findViewById(R.id.subfolder_picker);
        // Re-read from the arguments on each call, so it reflects the latest pick made in the
        // folder picker.
        BookmarkId id = BookmarkId.getFromString(getArguments().getString("bookmarkId"));

        // Both the folder label and the duplicate check need the model, so without it nothing is
        // updated.
        if (mBookmarkModel == null) {
            return;
        }
        // A missing id and the model's default folder both show the root name; otherwise the
        // item's title is shown, and the label is left unchanged if the id no longer resolves.
        if (id == null || id.equals(mBookmarkModel.getDefaultFolderId())) {
            subfolderText.setText(dialogView.getContext()
                    .getString(R.string.bookmarks_folder_list_dialog_root_name));
        } else {
            BookmarkItem item = mBookmarkModel.getBookmarkById(id);
            if (item != null) {
                subfolderText.setText(item.mTitle);
            }
        }

        EditText nameField = dialogView.findViewById(R.id.title);
        String nameText = nameField.getText().toString();

        // Runs the same three-way check as the text watcher: an empty or duplicate title disables
        // create and shows an error, and anything else enables it and clears the error. Running it
        // here covers the prefilled title and a parent change, neither of which fires a text
        // change.
        if (TextUtils.isEmpty(nameText)) {
            if (mPositiveButton != null) mPositiveButton.setEnabled(false);
            nameField.setError(dialogView.getContext()
                    .getString(R.string.bookmarks_edit_dialog_empty_title));
        } else if (BookmarkDialogUtil.checkFolderTitleExists(
                mBookmarkModel, id, nameText)) {
            if (mPositiveButton != null) mPositiveButton.setEnabled(false);
            nameField.setError(dialogView.getContext()
                    .getString(R.string.bookmarks_add_folder_dialog_duplicate_folder));
        } else {
            if (mPositiveButton != null) mPositiveButton.setEnabled(true);
            nameField.setError(null);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (!(getActivity() instanceof SlateActivity)) {
            DCheck.logException();
        }
        mBookmarkModel = ((SlateActivity) getActivity()).mBookmarkModel;

        BookmarkId bookmarkId = BookmarkId.getFromString(getArguments().getString("bookmarkId"));
        // A non-null "Title" is the last valid text saved by the watcher below, so a recreated
        // dialog restores what the user typed instead of a fresh default.
        String mDefaultTitle = getArguments().getString("Title");

        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity(), R.style.ThemeOverlay_BrowserUI_AlertDialog);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        mDialogView = inflater.inflate(R.layout.add_bookmark_folder_dialog, null);
        builder.setView(mDialogView);

        final EditText text = mDialogView.findViewById(R.id.title);
        // With no saved title, the default folder name is passed through
        // BookmarkDialogUtil.assignNonDuplicateTitle for the parent known at creation before it is
        // prefilled.
        if (mDefaultTitle == null) {
            String defaultTitle =
                BookmarkDialogUtil.assignNonDuplicateTitle(
                    mBookmarkModel,
                    bookmarkId,
                    getActivity().getString(R.string.bookmarks_default_folder_name));
            text.setText(defaultTitle);
        } else {
            text.setText(mDefaultTitle);
        }

        builder.setTitle(R.string.bookmarks_add_folder_dialog_header);
        // The parent id is read from the arguments when the button is clicked, not captured here,
        // so a folder picked after the dialog opened is the one used.
        builder.setPositiveButton(R.string.bookmarks_add_folder_dialog_create,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Create the folder and save it to the bookmark store.
                    String title = text.getText().toString();
                    (new AddBookmarkFolderAction(BookmarkId.getFromString(
                            getArguments().getString("bookmarkId")), title)).run();
                    dismiss();
                }
            });

        builder.setNegativeButton(R.string.bookmarks_edit_dialog_cancel,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismiss();
                }
            });

        // Updates this dialog once a folder has been picked in BookmarkFolderListDialog.
        final BookmarkFolderListDialog$FolderPickerCallbackEvent callback =
            new BookmarkFolderListDialog$FolderPickerCallbackEvent() {
                @Override
                public void onFolderSelected() {
                    // A pick with no selected id leaves the current parent and the label
                    // unchanged.
                    if (mFolderIdSelection == null) {
                        return;
                    }

                    String selectedBookmarkId = mFolderIdSelection.mUnderlyingIdentifier;
                    // Pass selected bookmarkId back to this Fragment's arguments.
                    getArguments().putString("bookmarkId", selectedBookmarkId);
                    // Refreshes the label and re-checks the title against the new parent, since
                    // the same name may clash there but not in the old one.
                    updateFolderSelection(mDialogView);
                }
            };

        // Launches BookmarkFolderListDialog when subfolder picking is initiated.
        final TextView subfolderText = mDialogView.findViewById(R.id.subfolder_picker);
        subfolderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookmarkFolderListDialog dialog =
                    BookmarkFolderListDialog.newInstance(
                        mBookmarkModel,
                        callback,
                        R.string.bookmarks_folder_list_dialog_select);
                // Preselects the parent known when this dialog was created, not any later pick.
                dialog.mDefaultFolderId = bookmarkId;
                PinnedSitesProvider provider = PinnedSitesProvider.getInitializedProvider();
                // The provider's favorites folder is hidden from the picker, but only once the
                // provider reports it is ready.
                if (provider.isReadyToUse()) dialog.hideFolderId(provider.getFavoritesFolder());
                dialog.showDialog("BOOKMARK_FOLDER_LIST_DIALOG_TAG", getActivity());
            }
        });

        BookmarkId id = BookmarkId.getFromString(getArguments().getString("bookmarkId"));
        final BookmarkId mBookmarkId = id;
        // Registered after the initial setText, so the prefilled title does not trigger it; that
        // case is checked in the show listener instead.
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int before, int count) {
                // no-ops
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count){
                // no-ops
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable)) {
                    if (mPositiveButton != null) mPositiveButton.setEnabled(false);
                    text.setError(getActivity()
                            .getString(R.string.bookmarks_edit_dialog_empty_title));
                } else if (BookmarkDialogUtil.checkFolderTitleExists(
                        mBookmarkModel,
                        BookmarkId.getFromString(getArguments().getString("bookmarkId")),
                        editable.toString())) {
                    if (mPositiveButton != null) mPositiveButton.setEnabled(false);
                    text.setError(getActivity()
                            .getString(R.string.bookmarks_add_folder_dialog_duplicate_folder));
                } else {
                    if (mPositiveButton != null) mPositiveButton.setEnabled(true);
                    text.setError(null);
                    // Only text that passed both checks is saved under "Title", which
                    // onCreateDialog prefers over a generated default.
                    String mDefaultTitle = text.getText().toString();
                    getArguments().putString("Title", mDefaultTitle);
                }
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The positive button exists only after the dialog is shown, so it is captured
                // here before the first check runs.
                mPositiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

                updateFolderSelection(mDialogView);

                final EditText nameEditText = text;
                if (!nameEditText.requestFocus()) DCheck.logException();
                // The keyboard is requested 200 ms later rather than at once; if focus has left
                // the field by then, findFocus returns null and no keyboard is shown.
                nameEditText.postDelayed(
                    () -> {
                        View mNameEditText = nameEditText.findFocus();
                        if (mNameEditText == null) {
                            return;
                        }
                        KeyboardVisibilityDelegate.sInstance.showKeyboard(mNameEditText);
                    }, 200);
            }
        });

        return dialog;
    }
}
