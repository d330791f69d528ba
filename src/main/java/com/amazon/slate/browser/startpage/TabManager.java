/*
 * Lazily builds and caches at most one start-page tab per tab type. getTabOf returns the cached
 * tab, or on first request uses the factory's context and start page to assemble a presenter,
 * title and optional decoration for that type. Each build is wrapped in a creation-time metric
 * while the factory holds a creation observer. The new tab gets a lifecycle observer, is cached,
 * and has its init posted if the manager is already inited. mTabs, mTabMetricsRecorders and
 * mTabsSelected are keyed or indexed by tab type, and TabManagerRunnable reads them when a tab is
 * selected.
 */
package com.amazon.slate.browser.startpage;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.components.assertion.DCheck;
import com.amazon.experiments.Experiments;
import com.amazon.fireos.FireOsUtilities;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateContextUtilities;
import com.amazon.slate.SlateDisplayUtilities;
import com.amazon.slate.browser.startpage.bookmarks.BookmarksPage$PageFactory;
import com.amazon.slate.browser.startpage.featurerotator.FeatureRotatorPresenter;
import com.amazon.slate.browser.startpage.home.MSNTrendingPaginationDelegate;
import com.amazon.slate.browser.startpage.home.PaginationByScrollingListener;
import com.amazon.slate.browser.startpage.home.SilkLogoPlacementDecorator;
import com.amazon.slate.browser.startpage.home.SingleHomePageFactory;
import com.amazon.slate.browser.startpage.home.SingleHomePagePresenterRecycler;
import com.amazon.slate.browser.startpage.news.MSNAestheticGridDelegate;
import com.amazon.slate.browser.startpage.news.NewsGridBuildDelegate;
import com.amazon.slate.browser.startpage.news.NewsTabFactory;
import com.amazon.slate.browser.startpage.news.NewsTabTools;
import com.amazon.slate.browser.startpage.recycler.NewsPresenterRecycler;
import com.amazon.slate.browser.startpage.recycler.PresenterRecycler;
import com.amazon.slate.browser.startpage.recycler.RecyclerCallbackHandler;
import com.amazon.slate.browser.startpage.recycler.PresenterRecycler$InitOnSeenHandler;
import com.amazon.slate.browser.startpage.shopping.AmazonAccountHolder;
import com.amazon.slate.browser.startpage.shopping.ShoppingTabFactory;
import com.amazon.slate.browser.startpage.tab.TabLifecycleMetricsRecorder;
import com.amazon.slate.browser.startpage.tab.TabLifecycleMetricsRecorder$CapturingTimeRecorder;
import com.amazon.slate.browser.startpage.tab.TabLifecycleMetricsRecorder$DefaultFactory;
import com.amazon.slate.browser.toolbar.SlateLocationBarAnimationDelegate;
import com.amazon.slate.metrics.ElapsedTimeTracker;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.utils.DCheckWrapper;
import com.amazon.slate.widget.WrappedFlexGridView;

import gen.base_module.R;

import java.util.Arrays;
import java.util.EnumMap;

import org.chromium.base.metrics.RecordHistogram;

public final class TabManager {
    public static StartPageTab$Type sLastStickyTab;
    /**
     * Read by TabManagerRunnable, which skips it while null and signals its readyTime events at
     * most once, on the first tab selection.
     */
    public SlateNativeStartPage$TabReadyObserver mTabManagementEventObserver;
    public final MetricReporter mMetricReporter;
    public final StartPageView mContainer;
    public final StartPageTabFactory mFactory;
    /**
     * When true, each tab built afterwards by getTabOf has its init posted to a Handler; tabs
     * built while it is false are not initialized by getTabOf.
     */
    public boolean mIsInited;
    public final TabLifecycleMetricsRecorder$DefaultFactory mMetricsRecorderFactory;
    public StartPageTab$Type mCurrentTabType;
    /**
     * One lifecycle metrics recorder per tab type, put by getTabOf at the start of every build and
     * replacing any earlier recorder for that type.
     */
    public final EnumMap mTabMetricsRecorders = new EnumMap(StartPageTab$Type.class);
    public final SlateNativeStartPage mStartPage;
    /**
     * Built tabs keyed by their type; getTabOf is the only shown writer, and it stores a tab only
     * when build() returns non-null.
     */
    public final EnumMap mTabs;
    /**
     * Indexed by tab type ordinal; TabManagerRunnable emits the TabSelected metric and engagement
     * records only for a type whose entry is false.
     */
    public final boolean[] mTabsSelected;

    public TabManager(
            SlateNativeStartPage startPage,
            StartPageView view,
            StartPageTabFactory factory,
            MetricReporter metricReporter,
            TabLifecycleMetricsRecorder$DefaultFactory metricsRecorderFactory) {
        mContainer = view;
        mStartPage = startPage;
        mMetricsRecorderFactory = metricsRecorderFactory;
        mFactory = factory;
        // Gives the factory an observer pointing back here; getTabOf reaches mTabMetricsRecorders
        // through it, so creation metrics are recorded only while the factory holds it.
        factory.mTabCreationObserver = new TabManagerObserver(this);
        mMetricReporter = metricReporter;
        mTabs = new EnumMap(StartPageTab$Type.class);
        // Sized to the enum, so every StartPageTab$Type ordinal is a valid index.
        boolean[] tabsSelected = new boolean[StartPageTab$Type.values().length];
        mTabsSelected = tabsSelected;
        Arrays.fill(tabsSelected, false);
    }

    /**
     * Returns the tab for type, building and caching it on first use. A null type returns null,
     * and a cache hit returns at once, without metrics or side effects.
     */
    public final StartPageTab getTabOf(StartPageTab$Type type) {
        if (type == null) {
            return null;
        }
        StartPageTab existingTab = (StartPageTab) mTabs.get(type);
        if (existingTab != null) {
            return existingTab;
        }
        // Every presenter built below uses the factory's start page and context, not this
        // manager's fields.
        StartPageTabFactory startPageTabFactory = mFactory;
        SlateNativeStartPage slateNativeStartPage = startPageTabFactory.mStartPage;
        Context context = startPageTabFactory.mContext;
        TabManagerObserver tabCreationObserver = startPageTabFactory.mTabCreationObserver;
        if (tabCreationObserver != null) {
            // Start measuring how long the tab takes to be created.
            TabManager tabManager = tabCreationObserver.tabManager;
            // Each build puts a fresh recorder for this type, so an earlier recorder and its
            // timeline are dropped.
            EnumMap tabMetricsRecorders = tabManager.mTabMetricsRecorders;
            // Creation times go to a reporter with the "NativeStartPagePerformance" prefix, shared
            // by the recorder and its time tracker.
            MetricReporter reporter = MetricReporter.withPrefixes("NativeStartPagePerformance");
            DCheckWrapper dCheckWrapper = new DCheckWrapper();
            TabLifecycleMetricsRecorder$CapturingTimeRecorder capturingTimeRecorder =
                    new TabLifecycleMetricsRecorder$CapturingTimeRecorder(reporter, dCheckWrapper);
            ElapsedTimeTracker timeTracker = ElapsedTimeTracker.withNsPrecision(capturingTimeRecorder);
            tabMetricsRecorders.put(
                    type,
                    new TabLifecycleMetricsRecorder(
                            capturingTimeRecorder,
                            timeTracker,
                            reporter,
                            type,
                            dCheckWrapper));
            // Reads back the recorder just stored; the DCheck branch only logs and skips starting
            // the timeline.
            TabLifecycleMetricsRecorder metricsRecorder =
                    (TabLifecycleMetricsRecorder) tabManager.mTabMetricsRecorders.get(type);
            if (metricsRecorder == null) {
                DCheck.logException();
            } else {
                // The completion step after build() needs this id; if it is null there, the
                // TabCreated metric is skipped and a DCheck is logged.
                metricsRecorder.mCreateTimelineId = metricsRecorder.mTimeTracker.startTimelineAndGetId();
            }
        }
        // The builder receives each case's presenter, title and optional decoration builder, and
        // build() below turns them into the tab.
        StartPageTab$Builder builder = new StartPageTab$Builder(type, startPageTabFactory.mPerformanceTracker);
        // Cases are enum ordinals, so they follow the declaration order of StartPageTab$Type; any
        // ordinal without a case falls to default.
        switch (type.ordinal()) {
            case 0: {
                String title = context.getString(R.string.navbar_amazon_title);
                // The cast needs the unwrapped activity to be a SlateActivity; any other activity
                // type throws ClassCastException here.
                SlateActivity slateActivity = (SlateActivity) SlateContextUtilities.unwrapActivityFromContext(context);
                AmazonAccountHolder accountHolder =
                        new AmazonAccountHolder(context, slateActivity.getSlateMapClient().getSlateMAPAccountManager());
                ShoppingTabFactory shoppingTabFactory = new ShoppingTabFactory(slateNativeStartPage, accountHolder);
                PresenterRecycler recycler = new PresenterRecycler(context, R.layout.amazon_tab, shoppingTabFactory);
                // Installs an InitOnSeenHandler unless the handler is already DONE_HANDLER, so a
                // presenter marked done keeps its handler.
                if (recycler.mInitHandler != PresenterRecycler.DONE_HANDLER) {
                    recycler.mInitHandler = new PresenterRecycler$InitOnSeenHandler(recycler);
                }
                builder.mPresenter = recycler;
                builder.mTitle = title;
                TabDecorationHandler$Builder decorationBuilder;
                // The decorated branch is taken only when the experiment treatment is on and
                // FireOsUtilities.isVersionOrLater(2) holds; otherwise a plain decoration builder
                // is used.
                if (Experiments.isTreatment("AmazonTabBedazzled", "On") && FireOsUtilities.isVersionOrLater(2)) {
                    decorationBuilder = new TabDecorationHandler$Builder();
                    context.getColor(R.color.prime_day_blue);
                    context.getColor(R.color.startpage_tab_layout_background_color);
                    ContextCompat.getColorStateList(startPageTabFactory.mContext, R.color.default_text_color_list)
                            .getDefaultColor();
                    context.getColor(R.color.silk_orange);
                } else {
                    decorationBuilder = new TabDecorationHandler$Builder();
                }
                builder.mDecorationHandlerBuilder = decorationBuilder;
                // Adds one count each time this case builds a tab. A tab is cached after a build,
                // so a type is rebuilt only after a null build.
                RecordHistogram.recordCount100Histogram(1, "AmazonTab.Loaded");
                break;
            }
            case 1: {
                Context homeContext = startPageTabFactory.mContext;
                SingleHomePageFactory homeFactory = new SingleHomePageFactory(homeContext, slateNativeStartPage);
                SingleHomePagePresenterRecycler recycler = new SingleHomePagePresenterRecycler(homeContext,
                        R.layout.home_page, R.id.home_page_recycler, homeFactory, SlateDisplayUtilities.getInstance());
                // The home factory is given the recycler's container as its top container before
                // any page is created.
                homeFactory.mTopContainer = recycler.mContainer;
                RecyclerView flexGrid = recycler.mFlexGrid;
                flexGrid.addItemDecoration(new SilkLogoPlacementDecorator());
                // Pagination on scroll is added only in the row-layout treatment, and it casts the
                // grid's layout manager to GridLayoutManager.
                if (homeFactory.mNewsOnStartPageExperimentPolicy.isRowLayoutTreatmentOn()) {
                    MSNTrendingPaginationDelegate paginationDelegate =
                            new MSNTrendingPaginationDelegate(homeFactory.mContentProvider);
                    flexGrid.addOnScrollListener(new PaginationByScrollingListener(
                            (GridLayoutManager) flexGrid.getLayoutManager(), paginationDelegate));
                }
                // Each of these view types spans the full viewport. The settings gear container is
                // always added; banner and rotator containers only when their features are
                // enabled. The sponsored-products rotator also adds the shopping carousel.
                recycler.setViewTypeToUseFullViewPort(R.id.home_page_landscape_settings_gear_icon_container);
                if (homeFactory.isBannerEnabled()) {
                    recycler.setViewTypeToUseFullViewPort(BannerPresenter.DEFAULT_BANNER_CONTAINER_ID);
                }
                if (homeFactory.isFeatureRotatorEnabled() || homeFactory.isSponsoredProductsFeatureRotatorEnabled()) {
                    recycler.setViewTypeToUseFullViewPort(FeatureRotatorPresenter.VIEW_CONTAINER_ID);
                }
                if (homeFactory.isSponsoredProductsFeatureRotatorEnabled()) {
                    recycler.setViewTypeToUseFullViewPort(R.id.shopping_carousel);
                }
                builder.mPresenter = recycler;
                builder.mTitle = context.getString(R.string.navbar_home_title);
                break;
            }
            case 2: {
                NewsTabFactory newsFactory = new NewsTabFactory(context, slateNativeStartPage);
                PresenterRecycler recycler;
                // The aesthetic-grid layout is built with an explicit recycler id; the plain news
                // layout is not.
                if (MSNAestheticGridDelegate.isEnabled()) {
                    recycler = new NewsPresenterRecycler(context, R.layout.new_news_tab, R.id.news_recycler,
                            newsFactory);
                } else {
                    recycler = new NewsPresenterRecycler(context, R.layout.news_tab, newsFactory);
                }
                if (recycler.mInitHandler != PresenterRecycler.DONE_HANDLER) {
                    recycler.mInitHandler = new PresenterRecycler$InitOnSeenHandler(recycler);
                }
                // Resource defaults; in the aesthetic-grid branch NewsTabTools replaces the side
                // margin and the column count.
                int sideMargin = context.getResources()
                        .getDimensionPixelSize(R.dimen.start_page_news_tab_side_margin);
                int cellSpacing = context.getResources()
                        .getDimensionPixelSize(R.dimen.start_page_news_tab_cell_spacing);
                if (MSNAestheticGridDelegate.isEnabled()) {
                    NewsGridBuildDelegate gridDelegate = newsFactory.mGridDelegate;
                    // DCheck.logException only logs, so the cast on the next line still runs
                    // whatever the delegate's type.
                    if (!(gridDelegate instanceof MSNAestheticGridDelegate)) {
                        DCheck.logException();
                    }
                    ((MSNAestheticGridDelegate) gridDelegate).mPresenter = recycler;
                    NewsTabTools tools = new NewsTabTools(context);
                    sideMargin = tools.mMargin;
                    int cols = tools.mCols;
                    WrappedFlexGridView columnsGrid = recycler.mFlexGrid;
                    // The same count goes into both grid fields and the layout manager's span
                    // count, keeping them equal.
                    columnsGrid.mNumColumns = cols;
                    columnsGrid.mColumnCount = cols;
                    columnsGrid.mLayoutManager.setSpanCount(cols);
                    // Gives the recycler a RecyclerCallbackHandler built with 3 and this recycler.
                    recycler.mConfigHandler = new RecyclerCallbackHandler(3, recycler);
                }
                // Margins apply to both news layouts; the left and right margins are always equal.
                WrappedFlexGridView flexGrid = recycler.mFlexGrid;
                flexGrid.mGridLeftMarginPx = sideMargin;
                flexGrid.mGridRightMarginPx = sideMargin;
                flexGrid.mInterCellMarginPx = cellSpacing;
                builder.mPresenter = recycler;
                String title = context.getString(R.string.navbar_news_title);
                // News decoration depends only on the FireOS version check, with no experiment,
                // unlike the first case.
                if (FireOsUtilities.isVersionOrLater(2)) {
                    TabDecorationHandler$Builder decorationBuilder = new TabDecorationHandler$Builder();
                    context.getColor(R.color.trending_tab_color);
                    context.getColor(R.color.startpage_tab_layout_background_color);
                    ContextCompat.getColorStateList(startPageTabFactory.mContext, R.color.default_text_color_list)
                            .getDefaultColor();
                    context.getColor(R.color.silk_orange);
                    builder.mDecorationHandlerBuilder = decorationBuilder;
                }
                builder.mTitle = title;
                break;
            }
            case 3:
                // Needs the factory context to be an Activity; otherwise the cast throws.
                builder.mPresenter = new ReadingListPresenter((Activity) context, slateNativeStartPage);
                builder.mTitle = context.getString(R.string.navbar_readinglist_title);
                break;
            case 4: {
                BookmarksPage$PageFactory pageFactory = new BookmarksPage$PageFactory(context, slateNativeStartPage);
                PresenterRecycler recycler = new PresenterRecycler(context, R.layout.bookmarks_page,
                        R.id.recycler, pageFactory);
                pageFactory.mTopContainer = recycler.mContainer;
                // Same rule as the other recyclers: init-on-seen is set unless the handler is
                // already DONE_HANDLER.
                if (recycler.mInitHandler != PresenterRecycler.DONE_HANDLER) {
                    recycler.mInitHandler = new PresenterRecycler$InitOnSeenHandler(recycler);
                }
                builder.mPresenter = recycler;
                builder.mTitle = context.getString(R.string.navbar_bookmarks_title);
                break;
            }
            case 5:
                builder.mPresenter = new HistoryPresenter((Activity) context, slateNativeStartPage, false);
                builder.mTitle = context.getString(R.string.navbar_history_title);
                break;
            // An ordinal with no case logs and returns the cached entry, which is null here
            // because the cache missed above.
            default:
                DCheck.logException();
                return (StartPageTab) mTabs.get(type);
        }
        StartPageTab tab = builder.build();
        TabManagerObserver tabCreationObserver2 = startPageTabFactory.mTabCreationObserver;
        if (tabCreationObserver2 != null) {
            // Record how long the tab took to be created.
            TabLifecycleMetricsRecorder tabLifecycleMetricsRecorder =
                    (TabLifecycleMetricsRecorder) tabCreationObserver2.tabManager.mTabMetricsRecorders.get(type);
            if (tabLifecycleMetricsRecorder == null) {
                DCheck.logException();
            } else {
                StartPageTab$Type recordedType = tabLifecycleMetricsRecorder.mTabType;
                Long createTimelineId = tabLifecycleMetricsRecorder.mCreateTimelineId;
                // A null id means no timeline was started for this type's recorder, so nothing is
                // recorded and a DCheck message naming the type is logged.
                if (createTimelineId == null) {
                    DCheck.logException("Create timeline not started for " + recordedType.name() + ".");
                } else if (tabLifecycleMetricsRecorder.mCapturingTimeRecorder.mCreateTimeMs == null) {
                    tabLifecycleMetricsRecorder.mTimeTracker.recordElapsedTimeForEventInMs(createTimelineId,
                            "TabCreated." + recordedType.name());
                }
            }
        }
        // A null build result is not cached, so the next call for this type rebuilds it and starts
        // a new creation timeline.
        if (tab != null) {
            SlateLocationBarAnimationDelegate locationBarAnimationDelegate =
                    mStartPage.getSlateActivity().getLocationBarAnimationDelegate();
            // Clears the content-loaded flag while holding the delegate's sync object, so other
            // code that reads it under that lock sees a consistent value.
            synchronized (locationBarAnimationDelegate.mSyncObject) {
                locationBarAnimationDelegate.mHasNativePageContentFinishedLoading = false;
            }
            // Each tab gets its own observer pointing back at this manager, separate from the
            // factory's creation observer.
            tab.mTabLifecycleObserver = new TabManagerObserver(this);
            mTabs.put(tab.mType, tab);
            if (mIsInited) {
                // new Handler() binds to the calling thread's Looper, so init runs on a later turn
                // of that thread after getTabOf returns.
                new Handler().post(new TabInitRunnable(this, tab));
            }
        }
        // Returns through the map rather than tab, so a null build returns null and a cached tab
        // returns the stored instance.
        return (StartPageTab) mTabs.get(type);
    }
}
