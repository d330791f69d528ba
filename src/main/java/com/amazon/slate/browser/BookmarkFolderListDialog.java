package com.amazon.slate.browser;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.amazon.slate.browser.bookmark.BookmarkId;
import com.amazon.slate.browser.bookmark.BookmarkModel;

import gen.base_module.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Dialog showing a listview with folder names and save button.
 * Tapping an item will highlight it and make the final choice subject only to tapping
 * the save button. Tapping outside the list has no effect while tapping the cancel
 * button dismisses the dialog.
 */
public class BookmarkFolderListDialog extends StackableDialogFragment {

    public BookmarkFolderListDialog$FolderPickerCallbackEvent mCallback;
    public BookmarkModel mBookmarkModel;
    public View mDialogView;
    public BookmarkId mDefaultFolderId;
    /**
     * Filled through hideFolderId before the dialog is created. Every id here, and each folder's
     * descendants, is left out of the list.
     */
    public final HashSet<BookmarkId> mFolderIdsToHide = new HashSet<>();

    /**
     * Builds a List of BookmarkIds recursively under the given folder Id.
     */
    public static List<BookmarkId> getDescendantFolders(BookmarkModel bookmarkModel,
            BookmarkId folderId) {
        // A null model yields an empty, immutable list.
        if (bookmarkModel == null) {
            return Collections.emptyList();
        }

        // The list from getChildIds is extended in place. Direct children come first, followed by
        // each child's own descendants in turn. A null result ends the recursion.
        List<BookmarkId> result = bookmarkModel.getChildIds(folderId, true, false);
        if (result != null) {
            List<BookmarkId> childFolderList = new ArrayList<>();
            for (BookmarkId id : result) {
                childFolderList.addAll(getDescendantFolders(bookmarkModel, id));
            }
            result.addAll(childFolderList);
            return result;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Get the list of available folders and display them.
     * BookmarkFolderListDialog handles the return value if the user chooses an index. Users can
     * simply implement the interface and pass it to the dialog to handle user selection.
     * @param bookmarkModelToUse A BookmarkModel to query for info about the bookmark tree.
     * @param callback A callback object that should have its onFolderSelected() method populated.
     * @param positiveButtonResId The resource id that should be used for the text of the positive
     * button on the dialog.
     */
    public static BookmarkFolderListDialog newInstance(BookmarkModel bookmarkModelToUse,
            BookmarkFolderListDialog$FolderPickerCallbackEvent callback,
            int positiveButtonResId) {
        // Only the button text id goes in the arguments. The model and callback are plain fields,
        // kept through setRetainInstance in onCreate.
        Bundle arguments = new Bundle(1);
        arguments.putInt("positiveButtonStringResourceId", positiveButtonResId);
        BookmarkFolderListDialog dialog = new BookmarkFolderListDialog();
        dialog.setArguments(arguments);
        dialog.mBookmarkModel = bookmarkModelToUse;
        dialog.mCallback = callback;
        return dialog;
    }

    /**
     * Hides the given Folder.
     */
    public final void hideFolderId(BookmarkId folderIdToHide) {
        // Null is ignored. Otherwise the folder and all its descendants are hidden.
        if (folderIdToHide == null) {
            return;
        }
        mFolderIdsToHide.add(folderIdToHide);
        // Hide all descendant folders as well.
        mFolderIdsToHide.addAll(getDescendantFolders(mBookmarkModel, folderIdToHide));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so the model, callback and hidden ids
        // survive even though they are not in the arguments.
        setRetainInstance(true);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                R.style.ThemeOverlay_BrowserUI_AlertDialog);

        int positiveButtonResId = getArguments().getInt("positiveButtonStringResourceId");

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        mDialogView = inflater.inflate(R.layout.bookmark_folder_list_dialog, null);

        // Pass null as the parent view because it's going in the dialog layout.
        builder.setView(mDialogView);

        // Without a model the dialog has only the title and the buttons, with no folder list.
        if (mBookmarkModel != null) {
            // Query subfolders to fill title or subtitle.
            // Gathering the folder names for display along with a list of folder ids to send
            // on callback.
            final ArrayList<BookmarkId> folderIds = new ArrayList<>();
            ArrayList<Integer> depths = new ArrayList<>();
            List<String> folderNames = new ArrayList<>();

            // This method modifies the passed in Lists, so each list now has an item for each
            // folder.
            mBookmarkModel.getAllFolderIdsWithDepths(folderIds, depths);

            // Both lists are walked and pruned together, so index i still names the same folder in
            // folderIds and in depths.
            Iterator<BookmarkId> idIterator = folderIds.iterator();
            Iterator<Integer> depthIterator = depths.iterator();
            while (idIterator.hasNext() && depthIterator.hasNext()) {
                BookmarkId folderId = idIterator.next();
                Integer depth = depthIterator.next();

                // Prune any folderIds and names that are to be hidden.
                if (mFolderIdsToHide.contains(folderId)) {
                    idIterator.remove();
                    depthIterator.remove();
                }
            }

            // The item that should start highlighted when the listview is created.
            int initialSelection = 0;
            // initialSelection stays 0, the first row, when the default folder is absent or
            // hidden.
            for (int i = 0; i < folderIds.size(); i++) {
                BookmarkId folderId = folderIds.get(i);
                // The default index should be the index of the default folder.
                if (mDefaultFolderId != null && mDefaultFolderId.equals(folderId))
                    initialSelection = i;

                String currentFolderName = mBookmarkModel.getBookmarkById(folderId).mTitle;
                int folderDepth = depths.get(i);
                StringBuilder data = new StringBuilder();
                // Only a depth-0 folder whose title equals the mobile folder name is shown with
                // the root label.
                if (currentFolderName.equals(getActivity().getString(
                        R.string.bookmark_bar_mobile_folder_name)) && folderDepth == 0){
                    // If we reach here, it means we are at the root
                    // Change it to a more dialog-friendly title.
                    data.append(getActivity().getString(R.string.bookmarks_folder_list_dialog_root_name));
                }else {
                    // 2 tabs for each level we are deep in.
                    for (int k = 1; k < folderDepth; k++) {
                        // Depth d gets d - 1 pairs of tabs, so depths 0 and 1 are not indented and
                        // depth 3 gets four tabs.
                        data.append("\t\t");
                    }
                    data.append(currentFolderName);
                }
                // folderNames stays index-aligned with folderIds, which the click listener relies
                // on.
                folderNames.add(data.toString());
            }

            ListView list = (ListView) mDialogView.findViewById(R.id.bookmark_folder_list);
            ArrayAdapter<String> adapter =
                    new ArrayAdapter<String>(getActivity(), FOLDER_LIST_ITEM_RES_ID, folderNames);
            // Tell the list what view to use for each item in the list.
            adapter.setDropDownViewResource(FOLDER_LIST_ITEM_RES_ID);
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            list.setAdapter(adapter);
            // This only highlights the row. mCallback.mFolderIdSelection is set only when a row is
            // tapped.
            list.setItemChecked(initialSelection, true);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                /* Only record the selection here; it is applied when the positive
                 * button is tapped.
                 */
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Records the choice. It takes effect only when the positive button calls
                    // onFolderSelected.
                    mCallback.mFolderIdSelection = folderIds.get(position);
                }
            });
        }
        // Add action buttons
        builder.setTitle(R.string.bookmarks_folder_list_dialog_header)
               .setNegativeButton(R.string.bookmarks_edit_dialog_cancel, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       dismiss();
                   }
               })
               .setPositiveButton(positiveButtonResId, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                        // Passes on whatever was last recorded, which is still the callback's
                        // earlier value if no row was tapped.
                        mCallback.onFolderSelected();
                   }
               });
       final AlertDialog dialog = builder.create();

       dialog.setOnShowListener(new DialogInterface.OnShowListener() {
           @Override
           public void onShow(DialogInterface dialogInterface) {
               Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
           }
       });
       return dialog;
    }

    public static final int FOLDER_LIST_ITEM_RES_ID = R.layout.folder_list_item;

}
