/*
 * Adds edit and delete entries to the shared page context menu for bookmark rows and sends each
 * one to the matching bookmark dialog. The base class handles its own items first, so only ids it
 * does not claim reach the bookmark cases.
 */
package com.amazon.cloud9.bookmarks;

import android.app.Activity;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.amazon.cloud9.NavigationRequestType;
import com.amazon.cloud9.R;
import com.amazon.cloud9.list.PageContextMenu;

public class BookmarksContextMenu2 extends PageContextMenu {

    public BookmarksContextMenu2(Activity activity, NavigationRequestType source) {
        super(activity, source, null);
    }

    @Override
    protected boolean onContextItemSelectedInternal(MenuItem item, View targetView) {
        if (super.onContextItemSelectedInternal(item, targetView)) {
            return true;
        }

        // The row's view must carry its Bookmark under the list_data_item tag; any other tagged
        // object makes this cast fail.
        Bookmark bookmark = (Bookmark) targetView.getTag(R.id.list_data_item);
        String url = bookmark.getUrl();
        String title = bookmark.getTitle();
        boolean match = true;

        int id = item.getItemId();
        if (id == R.id.edit_context_menu_id) {
            EditBookmarkHelper2.addOrEditBookmarkWithDialog(activity, url, title, true);
        } else if (id == R.id.delete_context_menu_id) {
            EditBookmarkHelper2.removeBookmarkWithDialog(activity, url, title);
        } else {
            match = false;
        }

        return match;
    }

    @Override
    protected void onInflateMenu(MenuInflater inflater, ContextMenu menu, View targetView) {
        super.onInflateMenu(inflater, menu, targetView);
        // The bookmark entries are inflated after the base class has added its items, so they are
        // added to the same menu after those items.
        inflater.inflate(R.menu.bookmarks_context_menu, menu);
    }

}
