/*
 * Native start page that hosts one StartPageTab inside mContainer and swaps it when a new URL
 * names another tab type. Init is deferred: onNativeInitialized either runs deferredInit at once
 * or registers the page on SlateNativeStartPage's static pending list. deferredInit then inits the
 * tab, posts its seen notice and signals completion events. updateForUrl and updateState drive
 * navigation, with buildTabFor turning a URL into a tab type, presenter and title. mInited and
 * mIsDestroyed gate init and teardown, and the init task posted after a swap rechecks them because
 * it runs after the current call returns. The rest serves presenters: loading URLs, copying links
 * and building long-press menus whose clicks go to the listener class.
 */
package com.amazon.slate.browser.startpage;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateContextUtilities;
import com.amazon.slate.browser.BookmarkDialogFactory;
import com.amazon.slate.browser.bookmark.BookmarkId;
import com.amazon.slate.browser.startpage.bookmarks.BookmarksPage$PageFactory;
import com.amazon.slate.browser.startpage.news.MSNAestheticGridDelegate;
import com.amazon.slate.browser.startpage.news.NewsGridBuildDelegate;
import com.amazon.slate.browser.startpage.news.NewsTabTools;
import com.amazon.slate.browser.startpage.recycler.PresenterRecycler;
import com.amazon.slate.browser.startpage.recycler.RecyclerCallbackHandler;
import com.amazon.slate.browser.startpage.recycler.PresenterRecycler$InitOnSeenHandler;
import com.amazon.slate.widget.WrappedFlexGridView;

import gen.base_module.R;

import java.util.ArrayList;

import org.chromium.base.ObserverList;
import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.native_page.NativePageFactory$TabShim;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabUtils;
import org.chromium.chrome.browser.ui.native_page.BasicNativePage;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.ui.base.PageTransition;

/**
 * Start page shown without its own tab strip. Its content is a single {@link StartPageTab}
 * whose type and state are read from the URL fragment of {@code chrome-native://start-page/}.
 */
public final class TablessStartPage
    extends BasicNativePage
    implements DeferrableStartPage, StartPageUtilsDelegate {

    public ChromeActivity mActivity;
    public Tab mBrowserTab;
    public StartPageView mContainer;
    /**
     * Set by deferredInit once the tab is inited; destroy tears down the presenter only when it is
     * true.
     */
    public boolean mInited;
    /**
     * Set once by destroy; afterwards deferredInit and the posted init task do nothing.
     */
    public boolean mIsDestroyed;
    public PerformanceTracker mPerformanceTracker;
    /**
     * Current tab; replaced by updateForUrl when the type changes, and read without null checks by
     * getTitle, onConfigurationChanged and the long-press menus.
     */
    public StartPageTab mTab;

    public TablessStartPage(NativePageFactory$TabShim breadcrumb) {
        super(breadcrumb);
    }

    /** As SlateNativeStartPage: inits now once native is ready, else waits on the pending pages. */
    @Override
    public void onNativeInitialized() {
        // The static flag is checked first; a destroyed page is never added to the pending list.
        if (SlateNativeStartPage.sIsNativeInitialized) {
            deferredInit();
        } else if (!mIsDestroyed) {
            SlateNativeStartPage.sPendingStartPages.addObserver(this);
        }
    }

    @Override
    public void deferredInit() {
        if (mInited || mIsDestroyed) {
            return;
        }
        mTab.init();
        // Posted rather than called, so notifySeen runs on a later pass of this thread's message
        // loop, after init and the events below.
        new Handler().post(() -> mTab.mPresenter.notifySeen());
        mInited = true;
        StartPageTab$Type type = mTab.mType;
        PerformanceTracker.TimeLine timeLine = mPerformanceTracker.mMainTimeLine;
        // Two events are signalled, a general one and one suffixed with the type's string form,
        // e.g. completeTime.TRENDING when the type prints as its name.
        timeLine.signalEvent("completeTime");
        timeLine.signalEvent("completeTime.".concat(String.valueOf(type)));
    }

    @Override
    public void destroy() {
        if (mIsDestroyed) {
            return;
        }
        // Set before teardown so a repeated call returns at once.
        mIsDestroyed = true;
        // A page that was never inited leaves its presenter untouched, but is still taken off the
        // pending list and the base page is destroyed.
        if (mInited) {
            StartPageTab tab = mTab;
            tab.mPresenter.destroy();
            tab.mTabLifecycleObserver = null;
        }

        // The static list is null-checked before removal, and removal is tried whether or not this
        // page was ever added.
        ObserverList pending = SlateNativeStartPage.sPendingStartPages;
        if (pending != null) {
            pending.removeObserver(this);
        }
        super.destroy();
    }

    @Override
    public String getHost() {
        // Matches the host that buildTabFor expects in start-page URLs.
        return "start-page";
    }

    @Override
    public Tab getBrowserTab() {
        return mBrowserTab;
    }

    @Override
    public SlateActivity getSlateActivity() {
        View container = mContainer;
        // Without a container there is no context to unwrap, so the result is null.
        if (container != null) {
            return SlateContextUtilities.unwrapSlateActivityFromContext(container.getContext());
        }
        return null;
    }

    @Override
    public String getTitle() {
        return mTab.mTitle;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // Only the current tab's presenter is told of the change.
        mTab.mPresenter.onConfigurationChanged(config);
    }

    /**
     * Replaces the current tab when the URL names another tab type, then passes the URL's state
     * on to the current tab's presenter.
     */
    @Override
    public void updateForUrl(String url) {
        ViewGroup container = mContainer;

        // mTab must already exist, and container is used without a null check.
        DCheck.isNotNull(mTab);

        TabManager$UrlHandler h =
            new TabManager$UrlHandler(url, new TablessStartPage$$ExternalSyntheticLambda1());
        // A URL whose fragment names no type falls back to TRENDING, the same default buildTabFor
        // uses, so the comparison below matches the tab that would be built.
        StartPageTab$Type newType = h.mTabType;
        if (newType == null) {
            newType = StartPageTab$Type.TRENDING;
        }

        // With the same type the existing tab stays and only gets the new state; otherwise its
        // view is removed from the container first.
        if (mTab.mType != newType) {
            // destroy old tab
            container.removeView(mTab.mPresenter.getView());

            StartPageTab oldTab = mTab;
            // The old presenter is destroyed on a later handler pass, after its view has already
            // left the container.
            new Handler().post(new TablessStartPage$2(oldTab));
            // create new tab
            StartPageTab tab = buildTabFor(url);
            // The new view is added now, but init is posted; if the page is not inited yet, the
            // posted task skips it and deferredInit inits it later.
            mTab = tab;
            container.addView(tab.mPresenter.getView());

            new Handler().post(new TablessStartPage$1(this, tab));
        }
        mUrl = url;
        // Posted after the swap tasks on the same thread's looper, so the state update runs after
        // the old tab is torn down and the new one has had its chance to init.
        new Handler().post(new TablessStartPage$UpdateStateTask(this, h));
    }

    @Override
    public void updateState(String stateString) {
        StartPageTab tab = mTab;
        if (tab == null) {
            return;
        }
        String newUrl = "chrome-native://start-page/#" + tab.mType.name()
            + (!TextUtils.isEmpty(stateString) ? "?" + stateString : "");
        // The state change is reported with false before updateForUrl applies the rebuilt URL.
        onStateChange(newUrl, false);
        updateForUrl(newUrl);
    }

    @Override
    public void loadUrl(String url) {
        Tab tab = mBrowserTab;
        if (tab != null) {
            // Opened with the AUTO_BOOKMARK transition; focus returns to the tab's view when it
            // has one.
            tab.loadUrl(new LoadUrlParams(url, PageTransition.AUTO_BOOKMARK));
            if (tab.getView() != null) {
                tab.getView().requestFocus();
            }
        }
    }

    @Override
    public void reloadBrowserTab() {
        Tab tab = mBrowserTab;
        if (tab != null) {
            // Same focus handling as loadUrl; nothing happens without a browser tab.
            tab.reload();
            if (tab.getView() != null) {
                tab.getView().requestFocus();
            }
        }
    }

    @Override
    public void loadUrlInNewTab(String url) {
        // Launch type 5 with the current tab's incognito state; mBrowserTab must be non-null here,
        // while the three-argument overload simply returns when it is null.
        loadUrlInNewTab(
            url,
            5,
            mBrowserTab.isIncognito());
    }

    @Override
    public void copyLink(String link, String title) {
        ClipboardManager clip = (ClipboardManager) mActivity.getSystemService(
            Context.CLIPBOARD_SERVICE);
        // The label comes first and the pasted text second; the bookmarks menu passes its title
        // first and its URL second.
        ClipData data = ClipData.newPlainText(link, title);
        clip.setPrimaryClip(data);
    }

    @Override
    public PopupMenu showLongPressMenu(View v, String url) {
        // Looked up by URL alone; the title passed to the search is null.
        BookmarkId bookmarkId = SlateNativeStartPage.searchBookmarks(
            ((SlateActivity) mActivity).mBookmarkModel, url, null);
        return showLongPressMenu(v, url, bookmarkId, (String) null);
    }

    @Override
    public PopupMenu showLongPressMenu(View v, String url,
        BookmarkId bookmark) {
        return showLongPressMenu(v, url, bookmark, (String) null);
    }

    public PopupMenu showLongPressMenu(View v, String url,
        BookmarkId bookmark, String title) {
        PopupMenu menu = new PopupMenu(v.getContext(), v);
        menu.inflate(R.menu.start_page_long_press_menu);
        // Exactly one bookmark item stays: remove when the URL is bookmarked, add otherwise.
        menu.getMenu().removeItem(
            bookmark == null ? R.id.remove_bookmark : R.id.add_bookmark);
        // Most-visited removal and the private tab item are never offered from this page's menus.
        menu.getMenu().removeItem(R.id.remove_most_visited);
        menu.getMenu().removeItem(R.id.private_tab);

        menu.setOnMenuItemClickListener(
            new TablessStartPage$LongPressMenuItemClickListener(this, url, bookmark, title, null));
        menu.show();
        // Counts one long press under a name suffixed with the tab type, e.g.
        // StartPageLongPressFrom_TRENDING.
        SlateNativeStartPage.emitMetricCount(
            1, "StartPageLongPressFrom_" + mTab.mType.name());
        return menu;
    }

    @Override
    public PopupMenu showLongPressMenu(View v, String url, int[] menuItemIds) {
        // Built with no bookmark, so add_bookmark remains and remove_bookmark is already gone.
        PopupMenu poup = showLongPressMenu(v, url, (BookmarkId) null, (String) null);
        Menu menu = poup.getMenu();
        // Every item is hidden, then only the requested ids are shown again; each id must still be
        // in the menu, because findItem returns null for items removed above.
        for (int i = 0; i < menu.size(); ++i) {
            menu.getItem(i).setVisible(false);
        }
        for (int i : menuItemIds) {
            menu.findItem(i).setVisible(true);
        }
        return poup;
    }

    @Override
    public PopupMenu showLongPressMenu(View v, String url, String title) {
        BookmarkId bookmarkId = SlateNativeStartPage.searchBookmarks(
            ((SlateActivity) mActivity).mBookmarkModel, url, title);
        return showLongPressMenu(v, url, bookmarkId, title);
    }

    @Override
    public PopupMenu showLongPressMenu(View v, String url, String title, String provider) {
        // Looked up by both URL and title, as in the three-string overload.
        BookmarkId bookmarkId = SlateNativeStartPage.searchBookmarks(
            ((SlateActivity) mActivity).mBookmarkModel, url, title);
        PopupMenu menu = new PopupMenu(v.getContext(), v);
        menu.inflate(R.menu.start_page_long_press_menu);
        menu.getMenu().removeItem(bookmarkId == null ? R.id.remove_bookmark : R.id.add_bookmark);

        MenuItem blockProviderItem = menu.getMenu().findItem(R.id.block_news_provider);
        // The provider name is formatted into the block item's title string.
        blockProviderItem.setTitle(mActivity.getString(R.string.block_news_provider, provider));

        menu.getMenu().removeItem(R.id.remove_most_visited);
        menu.getMenu().removeItem(R.id.private_tab);

        TablessStartPage$LongPressMenuItemClickListener longPressMenuItemClickListener =
            new TablessStartPage$LongPressMenuItemClickListener(this, url, bookmarkId, title, provider);
        menu.setOnMenuItemClickListener(longPressMenuItemClickListener);
        menu.show();
        SlateNativeStartPage.emitMetricCount(1, "StartPageLongPressFrom_" + mTab.mType.name());
        return menu;
    }

    /** Create concrete tab instance. */
    public StartPageTab buildTabFor(String url) {
        final View container = mContainer;
        // URLs outside both start-page schemes are logged but still parsed.
        if (!(url.startsWith("chrome-native://start-page/")
            || url.startsWith("chrome://start-page/"))) {
            DCheck.logException();
        }
        int hashIndex = url.indexOf("#") + 1;
        int stateIndex = url.indexOf("?");
        int stateStringStart = 1 + stateIndex;
        // The type text ends at '?' only when '?' comes after the '#', otherwise at the end; in
        // the example it is substring(28, 36), "TRENDING".
        int tabTypeStringEnd = (stateStringStart > 0 && stateIndex > hashIndex) ? stateIndex
            : url.length();
        StartPageTab$Type type = null;
        // A URL with no '#' or ending in '#' gives no type here.
        if (hashIndex < url.length() && hashIndex > 0) {
            type = StartPageTab$Type.valueOfNoException(
                url.substring(hashIndex, tabTypeStringEnd));
        }
        String stateString = null;
        if (type != null && tabTypeStringEnd < url.length()) {
            stateString = url.substring(stateStringStart);
        }
        // A missing or unrecognised type falls back to TRENDING.
        if (type == null) {
            type = StartPageTab$Type.TRENDING;
        }
        StartPageTab$Builder builder =
            new StartPageTab$Builder(type, mPerformanceTracker);
        // Cases are chosen by enum ordinal, so reordering the type enum changes which presenter a
        // type gets; all other ordinals take the news-grid default.
        switch (type.ordinal()) {
            case 3: {
                // reading list
                ReadingListPresenter rpr = new ReadingListPresenter((Activity) container
                    .getContext(), this);
                // The container's context must be an Activity for the cast above.
                builder.mPresenter = rpr;
                builder.mTitle = container.getContext().getString(
                    R.string.navbar_readinglist_title);
                break;
            }
            case 4: {
                // bookmarks
                Context context = container.getContext();
                // The factory is created before the recycler and only receives the recycler's
                // container once the recycler exists.
                BookmarksPage$PageFactory bmFactory = new BookmarksPage$PageFactory(context, this);
                PresenterRecycler recycler = new PresenterRecycler(context,
                    R.layout.bookmarks_page, R.id.recycler, bmFactory);
                bmFactory.mTopContainer = recycler.mContainer;
                if (recycler.mInitHandler != PresenterRecycler.DONE_HANDLER) {
                    recycler.mInitHandler = new PresenterRecycler$InitOnSeenHandler(recycler);
                }
                builder.mPresenter = recycler;
                builder.mTitle = container.getContext().getString(R.string.navbar_bookmarks_title);
                break;
            }
            case 5: {
                // history
                HistoryPresenter hpr = new HistoryPresenter(
                    (Activity) container.getContext(), this, mBrowserTab.isIncognito());
                // The history presenter follows the browser tab's incognito state, so mBrowserTab
                // must be set here.
                builder.mPresenter = hpr;
                builder.mTitle = container.getContext().getString(R.string.navbar_history_title);
                break;
            }
            default: {
                Context context = container.getContext();
                // The active news delegate is shared by the presenter factory and, with the
                // aesthetic flag on, receives the recycler as its presenter.
                final NewsGridBuildDelegate newsDelegate = NewsGridBuildDelegate
                    .getActiveDelegate(context, this, true);
                PrivateBrowsingPage$PresenterFactory presenterFactory =
                    new PrivateBrowsingPage$PresenterFactory(newsDelegate, context, this);

                // The flag picks the layout: the new news layout with its named recycler id, or
                // the trending layout.
                PresenterRecycler recycler =
                    MSNAestheticGridDelegate.isEnabled() ? new PresenterRecycler(context,
                        R.layout.private_new_news_tab, R.id.news_recycler, presenterFactory)
                    : new PresenterRecycler(
                        context, R.layout.private_trending_tab, presenterFactory);
                presenterFactory.mTopContainer = recycler.mContainer;

                // The side margin and cell spacing come from dimension resources; with the flag
                // on, the margin is replaced by NewsTabTools' value.
                int margin = context.getResources()
                    .getDimensionPixelSize(R.dimen.start_page_news_tab_side_margin);
                int cellSpacing = context.getResources()
                    .getDimensionPixelSize(R.dimen.start_page_news_tab_cell_spacing);

                boolean enabled = MSNAestheticGridDelegate.isEnabled();
                WrappedFlexGridView flexGrid = recycler.mFlexGrid;
                if (enabled) {
                    // The check only logs; the cast below throws ClassCastException when the
                    // delegate is of another type.
                    if (!(newsDelegate instanceof MSNAestheticGridDelegate)) {
                        DCheck.logException();
                    }
                    MSNAestheticGridDelegate delegate = (MSNAestheticGridDelegate) newsDelegate;
                    delegate.mPresenter = recycler;

                    final NewsTabTools tabTool = new NewsTabTools(context);
                    int cols = tabTool.mCols;
                    // The column count is written to both grid fields and to the layout manager's
                    // span count so they agree.
                    flexGrid.mNumColumns = cols;
                    flexGrid.mColumnCount = cols;
                    flexGrid.mLayoutManager.setSpanCount(cols);
                    recycler.mConfigHandler = new RecyclerCallbackHandler(3, recycler);
                    margin = tabTool.mMargin;
                }
                // Both side margins share one value, taken from the resource or from NewsTabTools.
                flexGrid.mGridLeftMarginPx = margin;
                flexGrid.mGridRightMarginPx = margin;
                flexGrid.mInterCellMarginPx = cellSpacing;
                builder.mPresenter = recycler;
                builder.mTitle = container.getContext().getString(
                    R.string.start_page_incognito_title);
                break;
            }
        }
        return builder.build();
    }

    /** Loads a URL in a new tab with the given launch type. */
    public void loadUrlInNewTab(String url, int tabLaunchType, boolean incognito) {
        Tab tab = mBrowserTab;
        if (tab == null) {
            return;
        }
        // The tab's activity must be a ChromeActivity; otherwise openNewTab is called on null and
        // throws NullPointerException.
        Activity activity = TabUtils.getActivity(tab);
        (activity instanceof ChromeActivity
            ? ((ChromeActivity) activity).getTabModelSelector() : null).openNewTab(
            new LoadUrlParams(url, PageTransition.AUTO_BOOKMARK),
            tabLaunchType,
            tab,
            incognito);
    }

    /** Shows RemoveBookmarkAlert. */
    @Override
    public void showRemoveBookmarkDialog(BookmarkDialogFactory factory, BookmarkId bookmark) {
        // The single bookmark is wrapped in a one-element list for the dialog creator, which is
        // shown on the activity's framework fragment manager.
        ArrayList<BookmarkId> bookmarkIds = new ArrayList<>();
        bookmarkIds.add(bookmark);
        BookmarkDialogFactory.createRemoveBookmarkDialog(bookmarkIds)
            .show(mActivity.getFragmentManager(), "RemoveBookmarkAlert");
    }
}
