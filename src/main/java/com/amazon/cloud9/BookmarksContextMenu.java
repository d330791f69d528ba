/*
 * Adds edit and delete actions to the page context menu for bookmark rows. Each item is offered
 * first to PagesContextMenu's handling; only items the base class does not handle are matched
 * here. The row's page id, URL and title are read from tags on the target row view. Edit starts
 * EditBookmarkActivity with these values, and delete asks for confirmation before removing the
 * bookmark by URL.
 */
package com.amazon.cloud9;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AdapterView;

public class BookmarksContextMenu extends PagesContextMenu {
    public BookmarksContextMenu(Activity activity) {
        super(activity, NavigationRequestType.BOOKMARK);
    }

    @Override
    protected void onCreatePageContextMenu(MenuInflater inflater, ContextMenu menu, AdapterView.AdapterContextMenuInfo menuInfo) {
        // The base class's menu items are inflated first, so the bookmark items are added after
        // them.
        super.onCreatePageContextMenu(inflater, menu, menuInfo);
        inflater.inflate(R.menu.bookmarks_context, menu);

    }

    @Override
    protected boolean onPageContextItemSelected(MenuItem item, AdapterView.AdapterContextMenuInfo menuInfo) {       
        // When the base class handles the item, the method returns true at the end without reading
        // the tags.
        if (!super.onPageContextItemSelected(item, menuInfo)) {
            // The tags must have been set on the row view under page_id, url and title; an item
            // whose tag has another type fails with a ClassCastException here.
            Long pageId = (Long) menuInfo.targetView.getTag(R.id.page_id);            
            String url = (String) menuInfo.targetView.getTag(R.id.url);
            String title = (String) menuInfo.targetView.getTag(R.id.title);

            switch (item.getItemId()) {
            case R.id.edit_context_menu_id:
                Intent editBookmark = new Intent(activity, EditBookmarkActivity.class);
                editBookmark.putExtra("page_id", pageId);
                editBookmark.putExtra("url", url);
                editBookmark.putExtra("title", title);
                activity.startActivity(editBookmark);
                break;
            case R.id.delete_context_menu_id:
                displayRemoveBookmarkDialog(url, title);
                break;
            default:
                // Unknown items return false so other handlers can process them.
                return false;
            }

            return true;
        }

        return true;
    }

    private void displayRemoveBookmarkDialog(final String url, String title) {
        // The bookmark's title fills in the dialog message. Pressing OK removes the bookmark
        // matching the URL, and Cancel has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(activity).setTitle(R.string.delete_bookmark_dialog_title).setIcon(
                android.R.drawable.ic_dialog_alert).setMessage(
                activity.getString(R.string.delete_bookmark_dialog_message, title)).setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        EditBookmarkActivity.removeBookmarkForUrl(activity, url);
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

}
