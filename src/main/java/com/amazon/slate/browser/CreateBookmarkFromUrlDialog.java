/*
 * Dialog for adding a bookmark for a URL, with an editable title and a folder picker button. The
 * fragment's arguments bundle holds the state: url, title and source from newInstance, plus a
 * "bookmarkId" folder entry written by updateFolderSelection and by the picker callback. Opening
 * BookmarkFolderListDialog passes it a callback that stores the chosen folder and refreshes the
 * button label. The positive button reads the title field and the stored folder at tap time and
 * runs AddBookmarkAction, and it is disabled while the title is empty.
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
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.actions.AddBookmarkAction;
import com.amazon.slate.actions.SlateActionSource;
import com.amazon.slate.browser.bookmark.BookmarkId;
import com.amazon.slate.browser.bookmark.BookmarkItem;
import com.amazon.slate.browser.bookmark.BookmarkModel;

import gen.base_module.R;

import org.chromium.ui.KeyboardVisibilityDelegate;

import java.net.URI;
import java.net.URISyntaxException;

public class CreateBookmarkFromUrlDialog extends StackableDialogFragment {
    public BookmarkModel mBookmarkModel;
    public View mDialogView;

    /**
     * The source is stored by its enum name and parsed back in onCreateDialog; no folder id is
     * stored here, so updateFolderSelection later fills in the default folder.
     */
    public static CreateBookmarkFromUrlDialog newInstance(String title, String url,
            SlateActionSource source) {
        CreateBookmarkFromUrlDialog dialog = new CreateBookmarkFromUrlDialog();
        Bundle arguments = new Bundle(3);
        arguments.putString("url", url);
        arguments.putString("title", title);
        arguments.putString("source", source.name());
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        if (!(getActivity() instanceof SlateActivity)) {
            DCheck.logException();
        }
        // The bookmark model is taken from the hosting SlateActivity and is used for folder lookup
        // and the picker.
        mBookmarkModel = ((SlateActivity) getActivity()).mBookmarkModel;
        final String url = getArguments().getString("url");
        final String sourceString = getArguments().getString("source");
        SlateActionSource sourcefinal = null;
        try {
            // An unknown name throws IllegalArgumentException, which leaves the source null and
            // passes null on to AddBookmarkAction.
            sourcefinal = Enum.valueOf(SlateActionSource.class, sourceString);
        } catch (IllegalArgumentException e) {
        }
        final SlateActionSource source = sourcefinal;
        String suggestedTitle = getArguments().getString("title");
        // Read before updateFolderSelection runs below, so this is the folder stored when the
        // dialog was built; it only decides the picker's initial highlight.
        BookmarkId bookmarkId = BookmarkId.getFromString(getArguments().getString("bookmarkId"));
        final BookmarkId fromString = bookmarkId;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                R.style.ThemeOverlay_BrowserUI_AlertDialog);

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        mDialogView = inflater.inflate(R.layout.create_bookmark_from_url_dialog, null);

        // Pass null as the parent view because it's going in the dialog layout.
        builder.setView(mDialogView);

        final EditText title = (EditText) mDialogView.findViewById(R.id.title);
        // A missing title falls back to the URL's host; a URL with no host (an opaque URI) or one
        // that fails to parse (for example, one containing a space) shows the whole URL instead.
        if (suggestedTitle == null || suggestedTitle.isEmpty()) {
            String defaultTitle;
            try {
                URI uri = new URI(url);
                defaultTitle = uri.getHost();
                if (defaultTitle == null) {
                    defaultTitle = url;
                }
            } catch (URISyntaxException e) {
                defaultTitle = url;
            }
            title.setText(defaultTitle);
        } else {
            title.setText(suggestedTitle);
        }
        ((TextView) mDialogView.findViewById(R.id.address)).setText(url);

        // Add action buttons
        builder.setTitle(R.string.add_bookmark)
               .setPositiveButton(R.string.add_bookmark_confirm,
                       new DialogInterface.OnClickListener() {
                           @Override public void onClick(DialogInterface dialog, int id) {
                               // The folder is read from the arguments rather than captured, so a
                               // folder chosen in the picker after this dialog was built is used.
                               String t = title.getText().toString();
                               // Reads the folder as it is at tap time, after any picker choice.
                               BookmarkId folderId = BookmarkId.getFromString(
                                       getArguments().getString("bookmarkId"));
                               new AddBookmarkAction(null, t, url, source, folderId).run();
                           }
                       })
               .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                   // Nothing else to undo; AlertDialog dismisses itself after any button click.
                   @Override public void onClick(DialogInterface dialog, int id) {}
               });
       final AlertDialog dialog = builder.create();

       title.addTextChangedListener(new TextWatcher() {
           @Override
           public void onTextChanged(CharSequence mBookmarkName, int start, int before, int count) {
           }

           @Override
           public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

           @Override
           public void afterTextChanged(Editable mBookmarkName) {
               // An empty title disables saving and shows an error; otherwise the text is also
               // written to the "title" argument, which onCreateDialog reads if the dialog is
               // built again.
               if (TextUtils.isEmpty(mBookmarkName)) {
                   dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                   ((EditText) dialog.findViewById(R.id.title)).setError(getActivity()
                           .getString(R.string.add_bookmark_bookmark_title_error));
                } else {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                    ((EditText) dialog.findViewById(R.id.title)).setError(null);
                    getArguments().putString("title", mBookmarkName.toString());
                }
            }
       });

       // On first creation this writes the default folder's id into the arguments and labels the
       // button with the root name.
       updateFolderSelection(mDialogView);
       final BookmarkFolderListDialog$FolderPickerCallbackEvent callback =
               new BookmarkFolderListDialog$FolderPickerCallbackEvent() {
           @Override
           public void onFolderSelected() {
               // The picker only records a folder when a row is tapped, so pressing its button
               // without tapping a row leaves the folder and label unchanged.
               if (mFolderIdSelection == null) return;
               // Stored as its identifier string so that BookmarkId.getFromString can restore it
               // here and in the positive button handler.
               getArguments().putString("bookmarkId", mFolderIdSelection.mUnderlyingIdentifier);
               updateFolderSelection(mDialogView);
           };
       };

       final EditText customKeyboard = title;
       TextView folderListButton = (TextView) mDialogView.findViewById(R.id.subfolder_picker);
       folderListButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               BookmarkFolderListDialog dialog = BookmarkFolderListDialog.newInstance(
                       mBookmarkModel,
                       callback, R.string.bookmarks_folder_list_dialog_select);
               // The picker highlights the folder stored when this dialog was built, as read
               // earlier.
               dialog.mDefaultFolderId = fromString;
               dialog.showDialog("BOOKMARK_FOLDER_LIST_DIALOG_TAG", getActivity());
           }
       });

       dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialogInterface) {
                // Focus the title and show the keyboard shortly after the dialog appears.
                if (!customKeyboard.requestFocus()) {
                    DCheck.logException();
                }
                // Once the 200 ms delay passes, the keyboard is shown only if something inside the
                // title field still has focus.
                customKeyboard.postDelayed(() -> {
                    View currentFocus = customKeyboard.findFocus();
                    if (currentFocus == null) {
                        return;
                    }
                    KeyboardVisibilityDelegate.sInstance.showKeyboard(currentFocus);
                }, 200);
            }
       });
       return dialog;
    }

    public final void updateFolderSelection(View mView) {
        if (mBookmarkModel != null) {
            TextView folderListButton = (TextView) mView.findViewById(R.id.subfolder_picker);
            BookmarkId selectedFolder = BookmarkId.getFromString(
                    getArguments().getString("bookmarkId"));
            // A missing folder or the default folder is stored as the default id and labelled with
            // the root name; another folder shows its own title, and the label stays as it was if
            // the model no longer has that folder.
            if (selectedFolder == null || selectedFolder.equals(mBookmarkModel
                    .getDefaultFolderId())) {
                getArguments().putString("bookmarkId",
                        mBookmarkModel.getDefaultFolderId().mUnderlyingIdentifier);
                folderListButton.setText(R.string.bookmarks_folder_list_dialog_root_name);
            } else {
                BookmarkItem bookmarkItem = mBookmarkModel.getBookmarkById(selectedFolder);
                if (bookmarkItem != null) {
                    folderListButton.setText(bookmarkItem.mTitle);
                }
            }
        }
    }
}
