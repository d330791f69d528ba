/*
 * Handles clicks on the start page's long-press popup menu by branching on the chosen item id.
 * Each popup gets its own instance from SlateNativeStartPage's showLongPressMenu, which captures
 * the link's URL, matched bookmark id, title and news provider in final fields. Most actions call
 * back into the owning page (new tab, copy link, remove bookmark). The rest open dialogs or write
 * the URL into the most-visited and default-site blacklists. Handled ids return true; any other id
 * returns false so the PopupMenu treats the click as unconsumed.
 */
package com.amazon.slate.browser.startpage;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.fragment.app.FragmentManager;

import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.components.key_value_store.KeyValueStoreSelector;
import com.amazon.slate.actions.SlateActionSource;
import com.amazon.slate.browser.BlockNewsProviderDialog;
import com.amazon.slate.browser.BookmarkDialogFactory;
import com.amazon.slate.browser.CreateBookmarkFromUrlDialog;
import com.amazon.slate.browser.bookmark.BookmarkId;
import com.amazon.slate.browser.startpage.home.defaultsites.DefaultSite;
import com.amazon.slate.browser.startpage.home.defaultsites.DefaultSitesProvider;
import com.amazon.slate.browser.startpage.home.favicongrid.DefaultSitesBridgeObserver;
import com.amazon.slate.mostvisited.TabletMostVisitedProvider;
import com.amazon.slate.mostvisited.TabletMostVisitedProvider$Builder;

import gen.base_module.R;

import java.util.Collections;
import java.util.Iterator;

import org.chromium.base.ObserverList;
import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabLaunchType;
import org.chromium.chrome.browser.tab.TabUtils;
import org.chromium.chrome.browser.tabmodel.TabModelSelector;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.ui.base.PageTransition;

public final class SlateNativeStartPage$LongPressMenuItemClickListener
        implements PopupMenu.OnMenuItemClickListener {
    public final String mTitle;
    /**
     * Null when searchBookmarks found no match; in that case the menu offers add_bookmark instead
     * of remove_bookmark.
     */
    public final BookmarkId mBookmarkId;
    public final String mUrl;
    public final SlateNativeStartPage mStartPage;
    /**
     * Non-null only when the listener comes from the showLongPressMenu overload that takes a
     * provider; the other overloads pass null.
     */
    public final String mProvider;

    public SlateNativeStartPage$LongPressMenuItemClickListener(
            SlateNativeStartPage startPage,
            String url,
            BookmarkId bookmarkId,
            String title,
            String provider) {
        mStartPage = startPage;
        mUrl = url;
        mBookmarkId = bookmarkId;
        mTitle = title;
        mProvider = provider;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == R.id.new_tab) {
            // The owning page opens the link in a background tab that inherits the browser tab's
            // incognito state.
            mStartPage.loadUrlInNewTab(mUrl);
        } else if (itemId == R.id.private_tab) {
            SlateNativeStartPage.emitMetricCount(1, "LongPressMenu.Click_LoadUrlInNewIncognitoTab");

            // Nothing happens when the start page has no browser tab.
            Tab currentTab = mStartPage.mBrowserTab;
            if (currentTab != null) {
                Activity activity = TabUtils.getActivity(currentTab);
                TabModelSelector tabModelSelector = activity instanceof ChromeActivity ?
                        ((ChromeActivity) activity).getTabModelSelector() : null;

                // Opens in the foreground with the incognito flag forced to true and the current
                // tab as parent, unlike the new_tab branch.
                tabModelSelector.openNewTab(new LoadUrlParams(mUrl, PageTransition.AUTO_BOOKMARK), TabLaunchType.FROM_LONGPRESS_FOREGROUND, currentTab, true);
            }
        } else if (itemId == R.id.copy_link) {
            // The URL is passed as both the clip label and the clip text, so the URL is what gets
            // pasted.
            mStartPage.copyLink(mUrl, mUrl);
        } else if (itemId == R.id.add_bookmark) {
            // Without an activity there is nothing to host the dialog, so the click is consumed
            // silently.
            if (mStartPage.mActivity != null) {
                SlateNativeStartPage.emitMetricCount(1, "LongPressMenu.Click_AddBookmark");
                SlateActionSource source = SlateActionSource.CONTEXT_MENU;
                CreateBookmarkFromUrlDialog.newInstance(mTitle, mUrl, source)
                        .showDialog("CreateBookmarkFromUrlDialog", mStartPage.mActivity);
            }
        } else if (itemId == R.id.remove_bookmark) {
            // mBookmarkId is non-null on this path, because the menu only keeps remove_bookmark
            // when a bookmark was found.
            mStartPage.showRemoveBookmarkDialog(BookmarkDialogFactory.getInstance(), mBookmarkId);
        } else if (itemId == R.id.block_news_provider) {
            SlateNativeStartPage.emitMetricCount(1, "LongPressMenu.Click_BlockNewsProvider");
            // Uses the AndroidX support fragment manager, while showRemoveBookmarkDialog uses the
            // framework one.
            FragmentManager manager =
                    mStartPage.mActivity.getSupportFragmentManager();
            BlockNewsProviderDialog dialog = new BlockNewsProviderDialog();
            Bundle arguments = new Bundle();
            // The dialog reads the provider name from the "provider" argument key.
            arguments.putCharSequence("provider", mProvider);
            dialog.setArguments(arguments);
            dialog.show(manager, "BlockNewsProviderDialog");
        } else if (itemId == R.id.remove_most_visited) {
            // A short-lived provider is built, initialized, given the URL and closed within this
            // one click; init must run before addBlacklistedUrl.
            TabletMostVisitedProvider tabletMostVisitedProvider =
                    new TabletMostVisitedProvider(new TabletMostVisitedProvider$Builder());
            tabletMostVisitedProvider.init();
            tabletMostVisitedProvider.addBlacklistedUrl(mUrl);
            tabletMostVisitedProvider.close();

            // Also hide a matching default site, then have observers reload their sites.
            DefaultSitesProvider defaultSitesProvider = DefaultSitesProvider.getInstance();
            // An empty URL has no host to match against, so the default-site step is skipped.
            if (!TextUtils.isEmpty(mUrl)) {
                DefaultSite site =
                        defaultSitesProvider.getSiteForHostName(Uri.parse(mUrl).getHost());
                if (site != null) {
                    KeyValueStoreManager keyValueStoreManager =
                            defaultSitesProvider.mKeyValueStoreManager;
                    String siteHostName = site.mSiteInfoProvider.getSiteHostName();
                    KeyValueStoreSelector selector = keyValueStoreManager.mSelector;
                    // The host name goes into both the primary and the shadow store so that they
                    // hold the same set.
                    selector.getPrimaryStore().addToStringSet(siteHostName);
                    selector.getShadowStore().addToStringSet(siteHostName);
                    // Refreshes the provider's cached set from "blacklisted_default_sites" so it
                    // includes the host just added; the default is an empty set.
                    defaultSitesProvider.mBlacklistedDefaultSites =
                            keyValueStoreManager.readStringSet(
                                    "blacklisted_default_sites", Collections.EMPTY_SET);
                    ObserverList observers = defaultSitesProvider.mObservers;
                    Iterator iterator = observers.iterator();
                    // Each registered observer's bridge forces its most-visited provider to
                    // reload, so the hidden site drops out of the grids.
                    while (iterator.hasNext()) {
                        ((DefaultSitesBridgeObserver) iterator.next())
                                .bridge.mMostVisitedProvider.forceSitesReload();
                    }
                }
            }
        } else {
            // Unknown ids are reported as unhandled.
            return false;
        }
        return true;
    }
}
