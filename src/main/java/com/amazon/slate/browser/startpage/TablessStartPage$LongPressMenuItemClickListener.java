/*
 * Handles clicks on the start page's long-press popup by mapping the clicked item's id to an
 * action on the owning page. The actions are opening the link in a new or private tab, copying it,
 * adding or removing a bookmark, or blocking a news provider. The URL, bookmark id, title and
 * provider are captured when the menu is built, so each click acts on the item that was
 * long-pressed.
 */
package com.amazon.slate.browser.startpage;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.fragment.app.FragmentManager;

import com.amazon.slate.actions.SlateActionSource;
import com.amazon.slate.browser.BlockNewsProviderDialog;
import com.amazon.slate.browser.BookmarkDialogFactory;
import com.amazon.slate.browser.CreateBookmarkFromUrlDialog;
import com.amazon.slate.browser.bookmark.BookmarkId;

import gen.base_module.R;

import org.chromium.chrome.browser.app.ChromeActivity;

/** Listens to {@link PopupMenu} item clicks and translates the events into operations for
 * the current {@link StartPageTab}
 */
public final class TablessStartPage$LongPressMenuItemClickListener
    implements PopupMenu.OnMenuItemClickListener {

    public final TablessStartPage mStartPage;
    public final String mUrl;

    public final BookmarkId mBookmarkId;
    public final String mTitle;

    /**
     * Only the four-argument showLongPressMenu overload passes a provider; the other overloads
     * pass null.
     */
    public final String mProvider;

    public TablessStartPage$LongPressMenuItemClickListener(TablessStartPage startPage, String url,
        BookmarkId bookmarkId, String title, String provider) {
        mStartPage = startPage;
        mUrl = url;
        mBookmarkId = bookmarkId;
        mTitle = title;
        mProvider = provider;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();

        final String url = mUrl;
        if (id == R.id.new_tab) {
            mStartPage.loadUrlInNewTab(url);
        } else if (id == R.id.private_tab) {
            // Launch type 4 and incognito forced on, whereas new_tab uses the page's default
            // launch type 5 and the current tab's incognito state.
            mStartPage.loadUrlInNewTab(
                url, 4, true);
        } else if (id == R.id.copy_link) {
            // The URL serves as both the clip label and the copied text.
            mStartPage.copyLink(url, url);
        } else if (id == R.id.add_bookmark) {
            ChromeActivity ca = mStartPage.mActivity;
            {
                // With no activity the click is still reported as handled, but no dialog opens.
                if (ca == null) {
                    return true;
                }
                CreateBookmarkFromUrlDialog.newInstance(
                    mTitle, url, SlateActionSource.CONTEXT_MENU)
                    .showDialog("CreateBookmarkFromUrlDialog", ca);
            }
        } else if (id == R.id.remove_bookmark) {
            mStartPage.showRemoveBookmarkDialog(
                BookmarkDialogFactory.getInstance(),
                mBookmarkId);
        } else if (id == R.id.block_news_provider) {
            // Counts the click before opening the dialog; mActivity is used here without a null
            // check, unlike the add_bookmark branch.
            SlateNativeStartPage.emitMetricCount(
                1, "LongPressMenu.Click_BlockNewsProvider");
            FragmentManager fragmentManager =
                mStartPage.mActivity.getSupportFragmentManager();
            BlockNewsProviderDialog dialog = new BlockNewsProviderDialog();
            Bundle args = new Bundle();
            // The provider name reaches the dialog under the "provider" argument key.
            args.putCharSequence("provider", mProvider);
            dialog.setArguments(args);
            dialog.show(fragmentManager, "BlockNewsProviderDialog");
        } else {
            // Unknown ids return false so the popup treats the click as unhandled.
            return false;
        }
        return true;
    }
}
