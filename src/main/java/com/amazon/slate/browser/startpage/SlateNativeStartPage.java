/*
 * The native start page shown inside a browser tab: it inflates a StartPageView, builds a
 * TabManager of start page tabs, and picks the tab to show from the URL fragment or from a
 * persisted sticky tab. Setup happens in two stages. The constructor builds the views and records
 * load and create times, then posts a task that calls deferredInit if native is ready, or
 * otherwise adds the page to the static sPendingStartPages list. Long-press menus are built here,
 * and their clicks reach a listener that calls back into copyLink, loadUrlInNewTab and
 * showRemoveBookmarkDialog. destroy saves the sticky tab and tears down the tab presenters.
 */
package com.amazon.slate.browser.startpage;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import com.amazon.components.assertion.DCheck;
import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateApplicationDataLogger;
import com.amazon.slate.SlateContextUtilities;
import com.amazon.slate.browser.BookmarkDialogFactory;
import com.amazon.slate.browser.bookmark.BookmarkId;
import com.amazon.slate.browser.bookmark.BookmarkItem;
import com.amazon.slate.browser.bookmark.BookmarkModel;
import com.amazon.slate.browser.startpage.tab.TabLifecycleMetricsRecorder$DefaultFactory;
import com.amazon.slate.metrics.ElapsedTimeTracker;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.policy.CollectionsPolicy$LazyHolder;
import com.amazon.slate.policy.VoiceSearchPolicy;
import com.amazon.slate.policy.VoiceSearchPolicy$LazyHolder;
import com.amazon.slate.tutorial.Tutorial;
import com.amazon.slate.tutorial.TutorialRegister;

import gen.base_module.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.chromium.base.ObserverList;
import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.native_page.NativePageFactory$TabShim;
import org.chromium.chrome.browser.tab.EmptyTabObserver;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.chrome.browser.tab.TabLaunchType;
import org.chromium.chrome.browser.tab.TabUtils;
import org.chromium.chrome.browser.ui.native_page.BasicNativePage;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.ui.base.PageTransition;
import org.chromium.ui.base.WindowAndroid;

/**
 * Slate's implementation of a native start page for Slate. These URLs are used for
 * Slate's tab start page.
 */
public final class SlateNativeStartPage extends BasicNativePage
        implements StartPageJFYDelegate, DeferrableStartPage {
    /**
     * Holds the tutorial register and voice search policy that deferredInit reads when deciding
     * which tutorials to show.
     */
    public final SlateNativeStartPageTutorialPresenter mSlateNativeStartPageTutorialPresenter;

    /**
     * URLs must begin with one of these two prefixes; any other URL is logged through DCheck but
     * still parsed.
     */
    private static final String NTP_URL_PREFIX = "chrome-native://start-page/";
    private static final String OLD_NTP_URL_PREFIX = "chrome://start-page/";

    /** The end-user-visible title of the start page. */
    public final String mTitle;
    public final ChromeActivity mActivity;
    public final Tab mBrowserTab;
    public final StartPageView mContainer;
    /**
     * Shared with the tab factory and the TabReadyObserver; its main timeline receives the load,
     * create and complete events.
     */
    public final PerformanceTracker mPerformanceTracker =
            new PerformanceTracker(MetricReporter.withPrefixes("NativeStartPagePerformance"));

    public final TabManager mTabManager;
    public final EmptyTabObserver mTabObserver;
    /**
     * Set in the constructor and replaced by updateForUrl; deferredInit uses it to tag the
     * completeTime event.
     */
    public StartPageTab$Type mStartPageTabType;
    /**
     * Set by deferredInit; destroy does the full teardown only when this is true.
     */
    public boolean mInited;

    /**
     * Set on the first destroy call; the posted init task and deferredInit both check it so a
     * torn-down page is never initialized.
     */
    public boolean mIsDestroyed;

    public static boolean sIsNativeInitialized;
    /**
     * Static, so it is shared by every start page in the process; pages wait here until native
     * initialization.
     */
    public static ObserverList sPendingStartPages = new ObserverList();

    public static void emitMetricCount(int metricValue, String rawMetricName) {
        // Every count is recorded under the "NativeStartPage." prefix, e.g.
        // "NativeStartPage.LongPressMenu.Click_CopyLink".
        RecordHistogram.recordCount100Histogram(metricValue, "NativeStartPage." + rawMetricName);
    }

    public static MetricReporter getMetricReporterForFeature(String rawFeatureName) {
        // An empty name is only logged; a reporter is still returned.
        if (rawFeatureName.length() == 0) {
            DCheck.logException("Cannot use empty string for feature name.");
        }
        return MetricReporter.withPrefixes("NativeStartPage", rawFeatureName);
    }

    @Override
    public String getHost() {
        return "start-page";
    }

    /**
     * Searches bookmarks matching URL and provided title (if any).
     * If no bookmarks are found by URL, then page title is tried.
     * @return the first matching bookmark ID or null if no bookmark found
     */
    public static BookmarkId searchBookmarks(BookmarkModel bookmarkModel, String url,
            String pageTitle) {
        // First search for a bookmark matching the URL.
        List<BookmarkItem> items;
        // The URL lookup takes at most one result, and any hit wins at once without checking the
        // title.
        items = bookmarkModel.searchBookmarks(1, url);

        if (items.size() > 0) {
            return items.get(0).mId;
        }
        // If no page title is provided, no bookmark will be found.
        if (items.isEmpty() && pageTitle != null) {
            // Search by the page title
            items = bookmarkModel.searchBookmarks(20, pageTitle);
            // Match in the list as long as the URL matches
            for (BookmarkItem item : items) {
                // The title search takes up to 20 results but only accepts one whose URL equals
                // the given URL exactly.
                if (url.equals(item.mUrl)) {
                    return item.mId;
                }
            }
        }
        return null;
    }

    public SlateNativeStartPage(
            ChromeActivity activity, NativePageFactory$TabShim tabShim, Tab browserTab, String url) {
        super(tabShim);
        // The observer starts its timeline when constructed, so timing begins before the view is
        // inflated.
        SlateNativeStartPage$TabReadyObserver tabReadyInteractionObserver =
                new SlateNativeStartPage$TabReadyObserver(
                        ElapsedTimeTracker.withNsPrecision(
                                new SlateNativeStartPage$PerformanceMetricsTimeRecorder()),
                        mPerformanceTracker);
        mActivity = activity;
        mBrowserTab = browserTab;
        mTitle = activity.getString(R.string.start_page_title);
        // Inflated with no parent; the back-reference on the next line lets the view reach this
        // page.
        mContainer = (StartPageView) activity.getLayoutInflater().inflate(R.layout.start_page, null);
        mContainer.mPage = this;

        mContainer.setBackgroundColor(
                activity.getColor(R.color.startpage_pageview));

        // The tab factory gets this page and the shared PerformanceTracker, so tabs report into
        // the same timelines.
        mTabManager = new TabManager(this, mContainer,
                new StartPageTabFactory(activity, this, mPerformanceTracker),
                MetricReporter.withPrefixes("NativeStartPage"),
                new TabLifecycleMetricsRecorder$DefaultFactory());

        mTabManager.mTabManagementEventObserver = tabReadyInteractionObserver;

        // On onShown, every start page tab presenter is told that the browser tab became visible.
        mTabObserver = new EmptyTabObserver() {
            @Override
            public void onActivityAttachmentChanged(
                    TabImpl tab, WindowAndroid window) {}

            @Override
            public void onShown(TabImpl tab, int type) {
                for (StartPageTab tab2 : (Collection<StartPageTab>) mTabManager.mTabs.values()) {
                    tab2.mPresenter.onBrowserTabShown();
                }
            }
        };
        // Removed again in destroy, in both the initialized and the uninitialized branch.
        mBrowserTab.addObserver(mTabObserver);

        // Deferred initialization requires native; if native isn't initialized yet, wait for it.
        new Handler()
                .post(
                        () -> {
                            // Runs after the constructor returns. A page destroyed before this
                            // task runs is neither initialized nor queued.
                            if (sIsNativeInitialized) {
                                deferredInit();
                            } else if (!mIsDestroyed) {
                                DCheck.isNotNull(sPendingStartPages);
                                sPendingStartPages.addObserver(SlateNativeStartPage.this);
                            }
                        });

        // Recorded on every construction, before the tab type is parsed.
        SlateApplicationDataLogger.recordEMAsForMetric("StartPageLoad");

        StartPageTab$Type tabType = null;

        // Figure out which tab we'll use from the URL (not the last tab used from previous
        // activity). The tab type will determine what needs to go in the view.
        if (!url.startsWith(NTP_URL_PREFIX) && !url.startsWith(OLD_NTP_URL_PREFIX)) {
            // This NTP View has loaded with a URL not referencing it. This should not happen.
            DCheck.logException();
        }

        int startOfTabTypeString = url.indexOf("#") + 1;
        int startOfSearchString = url.indexOf("?") + 1;
        // With no '?', or a '?' that comes before the '#', the tab type runs to the end of the
        // URL.
        int endOfTabTypeString =
                startOfSearchString <= 0 || startOfSearchString - 1 <= startOfTabTypeString
                        ? url.length()
                        : startOfSearchString - 1;
        // Rejects a URL with no '#' (start 0) and one ending in '#' (start equals the length),
        // which leaves tabType null.
        if (startOfTabTypeString < url.length() && startOfTabTypeString > 0) {
            tabType =
                    StartPageTab$Type.valueOfNoException(
                            url.substring(startOfTabTypeString, endOfTabTypeString));
        }
        String urlSearchString = null;
        if (tabType != null) {
            if (endOfTabTypeString < url.length()) {
                urlSearchString = url.substring(startOfSearchString);
            }
        }
        // With no usable tab type in the URL, the sticky tab from an earlier start page is used
        // instead.
        if (tabType == null) {
            // The stored value is read only when the static cache is still empty, and MOSTVISITED
            // is the default when nothing is stored.
            if (TabManager.sLastStickyTab == null) {
                TabManager.sLastStickyTab = StartPageTab$Type.valueOfNoException(
                        KeyValueStoreManager$LazyHolder.INSTANCE.readString(
                                "LAST_START_PAGE_TAB",
                                StartPageTab$Type.MOSTVISITED.name()));
            }
            // If sticky page is inaccessible, use default sticky page instead.
            if (!TabManager.sLastStickyTab.mStickynessResolver.resolve()) {
                // MOSTVISITED is the fallback whenever the sticky tab's resolver says it cannot be
                // shown.
                TabManager.sLastStickyTab = StartPageTab$Type.MOSTVISITED;
            }
            tabType = TabManager.sLastStickyTab;
        }
        mStartPageTabType = tabType;

        final PerformanceTracker.TimeLine mainTimeLine = mPerformanceTracker.mMainTimeLine;
        // Two events are recorded: an overall one and one keyed by the tab type, e.g.
        // "loadTime.MOSTVISITED".
        mainTimeLine.signalEvent("loadTime");
        mainTimeLine.signalEvent("loadTime." + tabType);

        // The check that follows depends on initWithView making mContainer the page's view.
        initWithView(mContainer);
        if (!mContainer.equals(getView())) {
            DCheck.logException(
                    "Start Page was not created properly. It is assumed"
                            + "initWithView will be called to set the Start Page view to the"
                            + " container view.");
        }

        final StartPageTab$Type readyTab = mStartPageTabType;
        final PerformanceTracker.TimeLine timeLine = mainTimeLine;

        // The create events come after view setup, so the gap from loadTime covers initWithView.
        timeLine.signalEvent("createTime");
        timeLine.signalEvent("createTime." + readyTab);

        // Built last, because deferredInit reads this presenter and may only run in a task posted
        // after the constructor.
        TutorialRegister tutorialRegister = TutorialRegister.getInstance();
        mSlateNativeStartPageTutorialPresenter =
                new SlateNativeStartPageTutorialPresenter(
                        tutorialRegister, VoiceSearchPolicy$LazyHolder.INSTANCE);
    }

    @Override
    public Tab getBrowserTab() {
        return mBrowserTab;
    }

    //=== DeferrableStartPage ===

    @Override
    public void deferredInit() {
        // Guards against a second call, e.g. from the posted task and from the pending list, and
        // against running after destroy.
        if (mInited || mIsDestroyed) return;

        for (StartPageTab tab : (Collection<StartPageTab>) mTabManager.mTabs.values()) {
            // Null entries in the tab map are skipped.
            if (tab != null) tab.init();
        }
        // Marks the TabManager as initialized along with the page itself.
        mTabManager.mIsInited = true;
        mInited = true;

        StartPageTab$Type createdTabType = mStartPageTabType;

        final PerformanceTracker.TimeLine timeLine = mPerformanceTracker.mMainTimeLine;
        // Closes the main timeline with completeTime, measured from the same start as loadTime and
        // createTime.
        timeLine.signalEvent("completeTime");
        timeLine.signalEvent("completeTime." + createdTabType);

        // tutorial popups, if any, should show when start page is ready
        TutorialRegister tutorialRegister =
                mSlateNativeStartPageTutorialPresenter.mTutorialRegister;
        if (mActivity != null) {
            KeyValueStoreManager keyValueStoreManager = KeyValueStoreManager$LazyHolder.INSTANCE;
            // Counts each initialized start page by adding one to the stored
            // "single_page_home_tab_seen_count", starting from 0.
            keyValueStoreManager.writeInt(
                    keyValueStoreManager.readInt("single_page_home_tab_seen_count", 0) + 1,
                    "single_page_home_tab_seen_count");
            // The reading list tutorial is always requested; the register decides whether it is
            // actually shown.
            tutorialRegister.showDelayedIfPossible(mActivity, Tutorial.READING_LIST);
            if (CollectionsPolicy$LazyHolder.INSTANCE.isUiEnabled()) {
                tutorialRegister.showDelayedIfPossible(mActivity, Tutorial.COLLECTIONS_FIRST_RUN);
            }
            VoiceSearchPolicy voiceSearchPolicy =
                    mSlateNativeStartPageTutorialPresenter.mVoiceSearchPolicy;
            // The voice search tutorial needs both the voice icon to be enabled and a signed-in
            // account.
            if (voiceSearchPolicy.shouldShowVoiceIcon()
                    && voiceSearchPolicy.mMapAccountManager.getAccount() != null) {
                tutorialRegister.showDelayedIfPossible(mActivity, Tutorial.VOICE_SEARCH);
            }
            // Shown only when the utility links preference has been turned off; the preference
            // defaults to true.
            if (!keyValueStoreManager.readBoolean("showUtilityLinksPref", true)) {
                tutorialRegister.showDelayedIfPossible(mActivity,
                        Tutorial.NEWS_AND_SHOPPING_BUTTON_FOR_HOMETAB_CUSTOMIZATION);
            }
        }
    }

    @Override
    public PopupMenu showLongPressMenu(View view, String url) {
        // Without a title, only the URL lookup in searchBookmarks can find a bookmark.
        BookmarkId bookmarkId = searchBookmarks(
                ((SlateActivity) mActivity).mBookmarkModel, url, null);
        return showLongPressMenu(view, url, bookmarkId, null);
    }

    @Override
    public PopupMenu showLongPressMenu(View view, String url,
            BookmarkId bookmarkId) {
        return showLongPressMenu(view, url, bookmarkId, null);
    }

    @Override
    public PopupMenu showLongPressMenu(View view, String url,
            String title) {
        BookmarkId bookmarkId = searchBookmarks(
                ((SlateActivity) mActivity).mBookmarkModel, url, title);
        return showLongPressMenu(view, url, bookmarkId, title);
    }

    public PopupMenu showLongPressMenu(View view, String url,
            BookmarkId bookmarkId, final String title) {
        // This variant takes out the news-provider and most-visited actions and passes a null
        // provider to the listener.
        PopupMenu popup = getLongPressMenuWithCorrectBookmarkButton(view, bookmarkId);

        popup.getMenu().removeItem(R.id.block_news_provider);
        popup.getMenu().removeItem(R.id.remove_most_visited);
        popup.setOnMenuItemClickListener(
                new SlateNativeStartPage$LongPressMenuItemClickListener(
                        this, url, bookmarkId, title, null));
        popup.show();
        // The metric name includes the tab showing at the time, e.g.
        // "StartPageLongPressFrom_MOSTVISITED".
        emitMetricCount(1, "StartPageLongPressFrom_" + mTabManager.mCurrentTabType.name());
        return popup;
    }

    @Override
    public PopupMenu showLongPressMenu(View view, String url,
            String title, String provider) {
        Context activity = mActivity;

        BookmarkId bookmarkId = searchBookmarks(
                ((SlateActivity) mActivity).mBookmarkModel, url, title);

        PopupMenu popup = getLongPressMenuWithCorrectBookmarkButton(view, bookmarkId);

        // Fills the provider name into the block item's title; unlike the other variant, the block
        // item is kept here.
        popup.getMenu().findItem(R.id.block_news_provider).setTitle(
                activity.getString(R.string.block_news_provider, provider));
        popup.getMenu().removeItem(R.id.remove_most_visited);

        popup.setOnMenuItemClickListener(
                new SlateNativeStartPage$LongPressMenuItemClickListener(
                        this, url, bookmarkId, title, provider));
        popup.show();
        emitMetricCount(1, "StartPageLongPressFrom_" + mTabManager.mCurrentTabType.name());
        return popup;
    }

    @Override
    public PopupMenu showLongPressMenu(View view, String url, int[] menuIds) {
        // Create long press menu to be reused minus unwanted items.
        PopupMenu popup = showLongPressMenu(view, url, (String) null);

        Menu pMenu = popup.getMenu();

        // Hide all menu options
        for (int i = 0; i < pMenu.size(); i++) {
            // Every item is hidden first, so only the ids in menuIds stay visible.
            pMenu.getItem(i).setVisible(false);
        }

        // Show only options that matter.
        for (int i : menuIds) {
            pMenu.findItem(i).setVisible(true);
        }

        return popup;
    }

    public PopupMenu getLongPressMenuWithCorrectBookmarkButton(View view, BookmarkId bookmarkId) {
        // The popup is anchored to the long-pressed view and uses its context.
        PopupMenu popup = new PopupMenu(view.getContext(), view);
        popup.inflate(R.menu.start_page_long_press_menu);

        // Offer to remove the bookmark if one exists, otherwise offer to add one.
        popup.getMenu().removeItem(
                bookmarkId == null ? R.id.remove_bookmark : R.id.add_bookmark);
        // The result has exactly one of add_bookmark and remove_bookmark, depending on whether
        // bookmarkId is null.
        return popup;
    }

    @Override
    public void showRemoveBookmarkDialog(
            BookmarkDialogFactory bookmarkDialogFactory, BookmarkId bookmarkId) {
        // The factory expects a list, so the single id is wrapped in one.
        ArrayList<BookmarkId> bookmarkIds = new ArrayList<>();
        bookmarkIds.add(bookmarkId);
        DialogFragment dialog =
                bookmarkDialogFactory.createRemoveBookmarkDialog(bookmarkIds);

        // Uses the framework FragmentManager because the dialog is an android.app.DialogFragment.
        FragmentManager fragmentManager = mActivity.getFragmentManager();
        dialog.show(fragmentManager, "RemoveBookmarkAlert");
    }

    @Override
    public void copyLink(String url, String title) {
        emitMetricCount(1, "LongPressMenu.Click_CopyLink");
        ClipboardManager clipboard =
                (ClipboardManager) mActivity.getSystemService(
                        Context.CLIPBOARD_SERVICE);
        // ClipData.newPlainText takes the label first and the copied text second. The bookmarks
        // menu passes its title first and its URL second, so the URL is what gets pasted.
        clipboard.setPrimaryClip(ClipData.newPlainText(url, title));
    }

    @Override
    public void loadUrlInNewTab(String url) {
        // The new tab opens in the background as a child of the browser tab and inherits its
        // incognito state.
        emitMetricCount(1, "LongPressMenu.Click_LoadUrlInNewTab");
        boolean incognito = mBrowserTab.isIncognito();
        if (mBrowserTab == null) return;

        Activity activity = TabUtils.getActivity(mBrowserTab);
        (activity instanceof ChromeActivity ? ((ChromeActivity) activity).getTabModelSelector() : null)
                .openNewTab(new LoadUrlParams(url, PageTransition.AUTO_BOOKMARK), TabLaunchType.FROM_LONGPRESS_BACKGROUND, mBrowserTab, incognito);
    }

    public void reloadBrowserTab() {
        if (mBrowserTab != null) {
            // After a reload, focus goes back to the tab's content view when it has one.
            mBrowserTab.reload();
            if (mBrowserTab.getView() != null) {
                mBrowserTab.getView().requestFocus();
            }
        }
    }

    public void loadUrl(String url) {
        if (mBrowserTab != null) {
            // Navigates the hosting browser tab itself, away from the start page, and moves focus
            // to its content view.
            mBrowserTab.loadUrl(new LoadUrlParams(url, PageTransition.AUTO_BOOKMARK));
            if (mBrowserTab.getView() != null) {
                mBrowserTab.getView().requestFocus();
            }
        }
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public void updateForUrl(String url) {
        // Stores the URL in the inherited mUrl before it is parsed.
        this.mUrl = url;

        if (!url.startsWith(NTP_URL_PREFIX) && !url.startsWith(OLD_NTP_URL_PREFIX)) {
            DCheck.logException();
        }

        // The same fragment and query parsing as in the constructor; see the worked example there.
        int startOfTabTypeString = url.indexOf("#") + 1;
        int startOfSearchString = url.indexOf("?") + 1;
        int endOfTabTypeString =
                startOfSearchString <= 0 || startOfSearchString - 1 <= startOfTabTypeString
                        ? url.length()
                        : startOfSearchString - 1;
        StartPageTab$Type tabType = null;
        if (startOfTabTypeString < url.length() && startOfTabTypeString > 0) {
            tabType =
                    StartPageTab$Type.valueOfNoException(
                            url.substring(startOfTabTypeString, endOfTabTypeString));
        }
        // A search string is kept only when a tab type was parsed and a '?' follows it; otherwise
        // it is null.
        String urlSearchString = tabType != null && endOfTabTypeString < url.length()
                ? url.substring(startOfSearchString)
                : null;
        if (tabType == null) {
            if (TabManager.sLastStickyTab == null) {
                TabManager.sLastStickyTab = StartPageTab$Type.valueOfNoException(
                        KeyValueStoreManager$LazyHolder.INSTANCE.readString(
                                "LAST_START_PAGE_TAB",
                                StartPageTab$Type.MOSTVISITED.name()));
            }
            // If sticky page is inaccessible, use default sticky page instead.
            if (!TabManager.sLastStickyTab.mStickynessResolver.resolve()) {
                TabManager.sLastStickyTab = StartPageTab$Type.MOSTVISITED;
            }
            tabType = TabManager.sLastStickyTab;
        }

        // Swap the shown tab view if the URL refers to a different tab.
        if (tabType != null) {
            StartPageTab$Type currentTabType = mTabManager.mCurrentTabType;
            if (tabType != currentTabType) {
                // The old tab's view is removed and that tab is told it is no longer seen before
                // the new tab's view is added.
                ViewGroup container = mTabManager.mContainer;
                if (currentTabType != null) {
                    container.removeView(
                            mTabManager.getTabOf(currentTabType).mPresenter.getView());
                    mTabManager.getTabOf(mTabManager.mCurrentTabType).mPresenter.notifyUnseen();
                }
                container.addView(mTabManager.getTabOf(tabType).mPresenter.getView());
                mTabManager.mCurrentTabType = tabType;
                // The TabManager update is posted to run after the view swap, not run inline.
                new Handler().post(new TabManagerRunnable(mTabManager, 0, tabType));
            }
        }

        // Hand the search string to the current tab.
        StartPageTab currentTab = mTabManager.getTabOf(mTabManager.mCurrentTabType);
        if (currentTab != null) {
            // The search string, possibly null, is handed to the current tab in a posted task, so
            // it runs after any swap task posted above.
            new Handler().post(
                    new TabManagerRunnable(currentTab, 1, urlSearchString));
        }

        // Keeps the tab type used here, including a fallback sticky tab.
        mStartPageTabType = tabType;
    }

    @Override
    public void updateState(String query) {
        onStateChange(NTP_URL_PREFIX + '#' + mTabManager.mCurrentTabType.name()
                + (TextUtils.isEmpty(query) ? "" : ('?' + query)),
                false);
    }

    public SlateActivity getSlateActivity() {
        if (mContainer != null) {
            // Returns null when there is no container.
            return SlateContextUtilities.unwrapSlateActivityFromContext(mContainer.getContext());
        }
        return null;
    }

    /**
     * Forwards configuration changes (orientation, keyboard, display properties)
     * to every start page tab.
     *
     * @param newConfig The device's current configuration.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        for (StartPageTab tab : (Collection<StartPageTab>) mTabManager.mTabs.values()) {
            tab.mPresenter.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void destroy() {
        // Make sure this doesn't get called twice.
        boolean alreadyBeingDestroyed = mIsDestroyed;
        // The cached default thumbnails are cleared on every call, before the repeat guard is
        // checked.
        DefaultThumbnailStore.from(mActivity);
        DefaultThumbnailStore.sCachedDefaultThumbnails.clear();
        mIsDestroyed = true;

        // The full teardown runs only for a page that finished deferredInit; a page that never
        // initialized just unregisters and detaches its tab observer.
        if (mInited && !alreadyBeingDestroyed) {
            if (sPendingStartPages != null) sPendingStartPages.removeObserver(this);

            // Read before teardown so the exit metric names the tab that was showing.
            final String exitedTab = mTabManager.mCurrentTabType.name();
            mBrowserTab.removeObserver(mTabObserver);

            emitMetricCount(1, "StartPageExitedFrom_" + exitedTab);

            // Persist the sticky tab so later start pages can restore it.
            if (TabManager.sLastStickyTab != null) {
                // Saved under the same key the constructor reads, so the next start page can
                // restore this tab.
                KeyValueStoreManager$LazyHolder.INSTANCE.writeString(
                        "LAST_START_PAGE_TAB", TabManager.sLastStickyTab.name());
            }
            for (StartPageTab tab : (Collection<StartPageTab>) mTabManager.mTabs.values()) {
                // Each presenter is destroyed and its lifecycle observer cleared, so the tabs no
                // longer report lifecycle events.
                tab.mPresenter.destroy();
                tab.mTabLifecycleObserver = null;
            }
            // Detaches the factory's creation observer before the base class is destroyed.
            mTabManager.mFactory.mTabCreationObserver = null;
            super.destroy();
        } else if (!alreadyBeingDestroyed) {
            // An uninitialized page may still be in the pending list, so it is removed from there
            // too.
            if (sPendingStartPages != null) sPendingStartPages.removeObserver(this);
            mBrowserTab.removeObserver(mTabObserver);
            super.destroy();
        }
    }
}
