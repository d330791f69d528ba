/*
 * A scrolling panel under the URL bar that hosts a most-visited group and a trending-search group.
 * onFinishInflate wires the focus, touch and out-of-panel listeners, builds both groups, calls
 * init on each and leaves the panel closed. close hides the panel and its out-of-panel button,
 * closes every group and releases the shared metrics instance. The groups, the URL loader and the
 * listener classes all hold this panel or its tab provider and metrics service, and they read and
 * write its public fields. Every touch that passes through the panel first hides the URL bar
 * keyboard.
 */
package com.amazon.slate.urlcontentpanel;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.widget.NestedScrollView;

import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateDisplayUtilities;
import com.amazon.slate.browser.startpage.recycler.RecyclableListAdapter$Builder;
import com.amazon.slate.browser.toolbar.SlateLocationBarMediator;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.policy.HomeTabSearchBarAnimationExperimentPolicy$LazyHolder;
import com.amazon.slate.trendingsearch.BingTrendingSearchViewHolder$Builder;
import com.amazon.slate.trendingsearch.TrendingSearchExperimentPolicy;
import com.amazon.slate.trendingsearch.TrendingSearchExperimentPolicy$LazyHolder;
import com.amazon.slate.trendingsearch.TrendingSearchTermProvider;
import com.amazon.slate.trendingsearch.UCPTrendingSearchRecyclerController;
import com.amazon.slate.trendingsearch.UrlLoader;
import com.amazon.slate.tutorial.TutorialRegister;

import gen.base_module.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.chromium.chrome.browser.omnibox.LocationBarCoordinator;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.ui.KeyboardVisibilityDelegate;

public class URLContentPanel extends NestedScrollView {
    /**
     * Filled in onFinishInflate. Its order, most visited and then trending search, is the order in
     * which groups are initialised, closed and rebuilt.
     */
    public ArrayList<URLContentPanelGroup> mURLContentPanelGroupList;
    public final URLContentPanelTabProvider mTabProvider;
    public final URLContentPanel$MetricsServiceImpl mMetrics;
    public AppCompatImageButton mOutOfPanel;
    public LinearLayout mInnerContainer;

    /**
     * May be null. The out-of-panel click listener checks it before handing focus back to the
     * tab's view.
     */
    public Tab mCurrentTab;
    /**
     * Guards close so that a second call does nothing. It is set to false at inflation.
     */
    public boolean mIsOpen;
    /**
     * While this is null, the focus listener ignores every focus change.
     */
    public SlateLocationBarMediator mLocBar;

    // Whether we are currently handling a focus change.
    public boolean mFocusChanged;

    /**
     * The metrics service and tab provider are created here, before inflation, because
     * onFinishInflate passes both of them to the groups and the URL loader.
     */
    public URLContentPanel(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mMetrics = new URLContentPanel$MetricsServiceImpl();
        this.mTabProvider = new URLContentPanelTabProvider(this);
        KeyboardVisibilityDelegate keyboardVisibilityDelegate = KeyboardVisibilityDelegate.sInstance;
    }

    public final void close() {
        // Returning when already closed keeps the groups and the metrics instance from being
        // closed twice.
        if (!this.mIsOpen) {
            return;
        }
        setVisibility(View.GONE);
        this.mOutOfPanel.setVisibility(View.GONE);
        this.mIsOpen = false;
        for (Object group : this.mURLContentPanelGroupList) {
            ((URLContentPanelGroup) group).close();
        }
        // Closes the shared NativeMetrics and clears it, so later emitUCPExitMetrics calls return
        // without counting. A metrics instance must be present whenever the panel is open.
        URLContentPanel$MetricsServiceImpl metricsService = this.mMetrics;
        metricsService.mMetrics.close();
        metricsService.mMetrics = null;
    }

    @Override // android.view.View
    public final void onConfigurationChanged(Configuration configuration) {
        // The inner container is fetched again because the rebuilt layout may hold a different
        // view.
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.url_content_panel_inner_container);
        this.mInnerContainer = linearLayout;
        Iterator it = this.mURLContentPanelGroupList.iterator();
        while (it.hasNext()) {
            URLContentPanelGroup group = (URLContentPanelGroup) it.next();
            View containerView = group.getContainerView();
            // The index is read before the group rebuilds, because the group may return a
            // different container view afterwards. The old view is removed and the new one is put
            // back at the same position; for example, a view at index 1 is replaced at index 1.
            int indexOfChild = linearLayout.indexOfChild(containerView);
            group.onConfigurationChanged();
            linearLayout.removeView(containerView);
            linearLayout.addView(group.getContainerView(), indexOfChild);
        }
    }

    @Override // android.view.View
    public final void onFinishInflate() {
        super.onFinishInflate();
        // The context must be an Activity, because the out-of-panel button is found in the
        // activity's view hierarchy and not inside this panel.
        Activity activity = (Activity) getContext();
        // Making the panel focusable is what lets the focus listener receive changes.
        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnFocusChangeListener(new URLContentPanelFocusListener(this));
        this.mOutOfPanel = (AppCompatImageButton) activity.findViewById(R.id.out_of_panel_button);
        this.mOutOfPanel.setOnClickListener(new URLContentPanelOutOfPanelClickListener(this));
        setOnTouchListener(new URLContentPanelTouchListener(this));
        ArrayList panelGroups = new ArrayList();
        URLContentPanelTabProvider tabProvider = this.mTabProvider;
        URLContentPanel$MetricsServiceImpl metricsService = this.mMetrics;
        panelGroups.add(new MostVisitedPanel(tabProvider, metricsService, this));
        LayoutInflater inflater = LayoutInflater.from(getContext());
        TrendingSearchTermProvider termProvider = TrendingSearchTermProvider.getInstance();
        MetricReporter withPrefixes = MetricReporter.withPrefixes("TrendingSearch");
        // One UrlLoader, built on the metrics service and tab provider, handles taps on trending
        // items.
        UrlLoader itemCallback = new UrlLoader(metricsService, tabProvider);
        BingTrendingSearchViewHolder$Builder viewHolderBuilder = new BingTrendingSearchViewHolder$Builder(withPrefixes, itemCallback);
        RecyclableListAdapter$Builder adapterBuilder = new RecyclableListAdapter$Builder();
        adapterBuilder.mProvider = termProvider;
        adapterBuilder.mItemViewHolderBuilder = viewHolderBuilder;
        UCPTrendingSearchRecyclerController recyclerController = new UCPTrendingSearchRecyclerController(adapterBuilder, TrendingSearchTermProvider.getInstance(), SlateDisplayUtilities.getInstance(), HomeTabSearchBarAnimationExperimentPolicy$LazyHolder.INSTANCE);
        MetricReporter withPrefixes2 = MetricReporter.withPrefixes("TrendingSearch");
        // Fills the shared policy singleton if it is still empty, then reads it.
        if (TrendingSearchExperimentPolicy.sTrendingSearchExperimentPolicy == null) {
            TrendingSearchExperimentPolicy.sTrendingSearchExperimentPolicy = TrendingSearchExperimentPolicy$LazyHolder.INSTANCE;
        }
        TrendingSearchExperimentPolicy experimentPolicy = TrendingSearchExperimentPolicy.sTrendingSearchExperimentPolicy;
        TutorialRegister tutorialRegister = TutorialRegister.getInstance();
        KeyValueStoreManager keyValueStoreManager = KeyValueStoreManager$LazyHolder.INSTANCE;
        panelGroups.add(new TrendingSearchPanel(this, inflater, recyclerController, withPrefixes2, experimentPolicy, tutorialRegister, keyValueStoreManager));
        this.mURLContentPanelGroupList = panelGroups;
        // Each group is initialised in list order, only after both groups have been built and
        // stored.
        Iterator it = panelGroups.iterator();
        while (it.hasNext()) {
            ((URLContentPanelGroup) it.next()).init();
        }
        this.mInnerContainer = (LinearLayout) findViewById(R.id.url_content_panel_inner_container);
        // Starts closed, so a close before the panel is ever opened does nothing.
        this.mIsOpen = false;
    }

    /**
     * Hides the URL bar keyboard for every touch that passes through the panel. It returns false,
     * so the event still reaches the child views and the panel never takes the gesture over.
     */
    @Override // android.view.ViewGroup
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        ((LocationBarCoordinator) ((SlateActivity) getContext()).mRootUiCoordinator.mToolbarManager.mLocationBar).mUrlCoordinator.setKeyboardVisibility(false, false);
        return false;
    }

    /**
     * Called by the touch listener on each touch event. It runs the base click handling, which
     * fires any click listener and the accessibility event, and then reports false.
     */
    @Override // android.view.View
    public final boolean performClick() {
        super.performClick();
        return false;
    }
}
