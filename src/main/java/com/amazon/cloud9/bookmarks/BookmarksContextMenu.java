/*
 * Extends the shared page context menu with bookmark edit and delete entries. Menu creation lets
 * the base class add its items before appending bookmarks_context, and selection gives the base
 * class first chance at each item, so false is returned only for items neither handles. Edit
 * reopens the bookmark dialog in edit mode with the URL and title tagged on the row view, while
 * delete asks for confirmation before removing the bookmark in the background.
 */
package com.amazon.cloud9.bookmarks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.amazon.cloud9.NavigationRequestType;
import com.amazon.cloud9.R;
import com.amazon.cloud9.pages.PagesContextMenu;

public class BookmarksContextMenu extends PagesContextMenu {

    public BookmarksContextMenu(Activity activity) {
        super(activity, NavigationRequestType.BOOKMARK, null);
    }

    @Override
    protected void onCreatePageContextMenu(MenuInflater inflater, ContextMenu menu, View view) {
        super.onCreatePageContextMenu(inflater, menu, view);

        inflater.inflate(R.menu.bookmarks_context, menu);
    }

    @Override
    protected boolean onPageContextItemSelected(MenuItem item, View view) {
        // When the base class reports the item handled, the tags are never read and true is
        // returned.
        if (!super.onPageContextItemSelected(item, view)) {
            final String url = (String) view.getTag(R.id.url);
            final String title = (String) view.getTag(R.id.title);
            int id = item.getItemId();
            if (id == R.id.edit_context_menu_id) {
                // Edit mode makes the dialog offer a remove button and, if the saved URL differs
                // from this one, delete the bookmark under the old URL.
                EditBookmarkHelper.addOrEditBookmark(activity, url, title, true);
            } else if (id == R.id.delete_context_menu_id) {
                displayRemoveBookmarkDialog(url, title);
            } else {
                // We couldn't handle it
                return false;
            }
            return true;
        }
        return true;
    }

    /** Show a dialog asking the user whether he or she wants to delete a bookmark. */
    private void displayRemoveBookmarkDialog(final String bookmarkUrl, String bookmarkTitle) {
        // Only OK removes anything; Cancel has no listener, so it just closes the dialog. The
        // bookmark title fills the message's format argument.
        new AlertDialog.Builder(activity)
        .setTitle(R.string.delete_bookmark_dialog_title)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setMessage(activity.getString(R.string.delete_bookmark_dialog_message, bookmarkTitle))
        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Removal runs as a background task that shows a toast when it finishes.
                EditBookmarkHelper.removeBookmarkForUrl(activity, bookmarkUrl);
            }
        }).setNegativeButton(R.string.cancel, null).show();
    }

}
