/*
 * Builds and handles the long-press menu on the title bar's URL view, offering share, copy and
 * paste of the current tab's address. Creation inflates the menu and titles it with the tab URL,
 * then disables paste when the clipboard has no text and disables copy and share on the home tab.
 * Selection reads the URL and title from the current web view at that moment and hands them to
 * BrowserContextMenu or SearchActivity.
 */
package com.amazon.cloud9;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.widget.ContextMenuListener;
import com.amazon.cloud9.widget.Menus;

public class TitleBarContextMenu implements ContextMenuListener {

    private final BrowserActivity activity;

    public TitleBarContextMenu(BrowserActivity activity) {
        this.activity = activity;
    }

    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // Views other than the URL view get no items from here.
        if (v.getId() == R.id.url) {
            Tab currentTab = activity.getCurrentTab();
            activity.getMenuInflater().inflate(R.menu.title_bar_context, menu);
            menu.setHeaderTitle(currentTab.getUrl());
            // nothing to paste if the clipboard is empty
            if (!hasClipboardContent()) {
                Menus.setAvailable(menu.findItem(R.id.paste_url_context_menu_id), false);
            }
            if (currentTab.isHome()) {
                Menus.setAvailable(menu.findItem(R.id.copy_url_context_menu_id), false);
                Menus.setAvailable(menu.findItem(R.id.share_url_context_menu_id), false);
            }

            activity.onC9ContextMenuOpened(menu);
        }
    }

    public boolean onContextItemSelected(MenuItem item) {
        AmazonWebView webView = activity.getCurrentWebView();
        String url = webView.getUrl();
        String title = webView.getTitle();

        int id = item.getItemId();
        boolean handled = true;

        if (id == R.id.share_url_context_menu_id) {
            BrowserContextMenu.share(activity, title, url);
        } else if (id == R.id.copy_url_context_menu_id) {
            BrowserContextMenu.copy(activity, url);
        } else if (id == R.id.paste_url_context_menu_id) {
            // Pasted text is started as a search rather than loaded directly.
            SearchActivity.startSearch(activity, getClipboardContent().toString());
        } else {
            // Ids not listed return false so other listeners can take the selection.
            handled = false;
        }

        return handled;
    }

    private boolean hasClipboardContent() {
        // The clipboard counts as empty when getText returns null.
        return getClipboardContent() != null;
    }

    private CharSequence getClipboardContent() {
        ClipboardManager clippy = (ClipboardManager) activity
                .getSystemService(Context.CLIPBOARD_SERVICE);
        return clippy.getText();
    }
}
