/*
 * Drives the side drawers' lifecycle. While the right drawer settles toward open, it fills the
 * right panel's shortcut, news-and-shopping and settings lists. When a drawer opens, it records
 * metrics, starts a RightPanel Metrics session and offers just-in-time tutorials. When the right
 * panel closes, it tears those down again. mIsRightPanelOpen, set on open and cleared on close,
 * ties the two ends together; mRightPanel.mMetrics is created on open and closed and nulled on
 * close. Most of the work writes RightPanel's fields directly.
 */
package com.amazon.slate.sidepanel;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateContextUtilities;
import com.amazon.slate.actions.NewsAction;
import com.amazon.slate.actions.ShoppingAction;
import com.amazon.slate.browser.SlateUrlConstants;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.tutorial.Tutorial;
import com.amazon.slate.tutorial.TutorialRegister;

import gen.base_module.R;

import java.util.ArrayList;
import java.util.Date;

import org.chromium.base.CallbackController;
import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.compositor.CompositorView;
import org.chromium.chrome.browser.compositor.layouts.LayoutManagerImpl;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorBase;
import org.chromium.url.GURL;

/**
 * Listens to changes in drawer states.
 */
public final class DrawerListener extends DrawerLayout.SimpleDrawerListener {
    private static final String TAG = "cr_DrawerListener";

    public final TabModelSelectorBase mTabModelSelector;
    public final TutorialRegister mTutorialRegister;
    public final DrawerLayout mDrawerLayout;
    public final RightPanel mRightPanel;
    public final AccessibilityManager mAccessibilityManager;
    /**
     * The compositor view, told whether to draw as the drawer state changes and used to carry the
     * accessibility announcement on open.
     */
    public final View mAnimationPlaceholderView;
    /**
     * Prefixed "ShowTutorial"; emits one count per tutorial request from showTutorialIfIconFound.
     */
    public final MetricReporter mMetricReporter;
    public final SlateActivity mContext;
    /**
     * True from the moment the END drawer is seen open until onDrawerClosed finds it no longer
     * visible. It keeps teardown from running when the START drawer closes or when the right panel
     * was never set up.
     */
    public boolean mIsRightPanelOpen;

    public DrawerListener(SlateActivity context, CompositorView animationPlaceholderView,
            TabModelSelectorBase tabModelSelector,
            TutorialRegister tutorialRegister, DrawerLayout drawerLayout, RightPanel rightPanel) {
        
        mContext = context;
        mAccessibilityManager =
                (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        mAnimationPlaceholderView = animationPlaceholderView;
        mTabModelSelector = tabModelSelector;
        mTutorialRegister = tutorialRegister;
        mDrawerLayout = drawerLayout;
        mRightPanel = rightPanel;
        mMetricReporter = MetricReporter.withPrefixes("ShowTutorial");
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        Log.i(TAG, "onDrawerClosed");
        // This callback fires for either drawer, so teardown waits until the right drawer is both
        // marked open and no longer visible.
        if (mIsRightPanelOpen) {
            boolean isRightPanelVisible = mDrawerLayout.isDrawerVisible(Gravity.END);
            if (!isRightPanelVisible) {
                mIsRightPanelOpen = false;
                // Destroyed and nulled so the closed panel keeps no callback controller.
                CallbackController callbackController = mRightPanel.mCallbackController;
                if (callbackController != null) {
                    callbackController.destroy();
                    mRightPanel.mCallbackController = null;
                }
                mRightPanel.mMetricReporter.emitMetric(1, "Destroy");
                View navigationPane = mRightPanel.findViewById(R.id.navigation_pane);
                if (navigationPane != null) {
                    navigationPane.setVisibility(View.GONE);
                }
                RecyclerView settingsView = mRightPanel.mSettingsView;
                if (settingsView != null) {
                    // The settings list only receives ShortcutAdapter instances from
                    // onDrawerStateChanged. Closing its metrics and detaching it leaves the list
                    // empty until the next settle fills it.
                    RecyclerView.Adapter adapter = settingsView.getAdapter();
                    if (adapter != null) {
                        ((RightPanel.ShortcutAdapter) adapter).mMetrics.close();
                        mRightPanel.mSettingsView.setAdapter(null);
                        mRightPanel.findViewById(R.id.settings_pane_separator)
                                .setVisibility(View.GONE);
                    }
                }
                // mMetrics was created in the same onDrawerOpened call that set the flag, so it is
                // present here; nulling it makes the next open create a fresh session.
                mRightPanel.mMetrics.close();
                mRightPanel.mMetrics = null;
            }
        }
    }

    @Override
    public void onDrawerOpened(View view) {
        Log.i(TAG, "onDrawerOpened");
        Tab tab = mTabModelSelector.getCurrentTab();
        // Without a current tab, nothing is recorded and mIsRightPanelOpen stays false, so the
        // matching close skips teardown as well.
        if (tab == null) return;

        ((TabImpl) tab).mWebContentsDelegate.exitFullscreenModeForTab();

        String announcement = mContext.getString(R.string.left_panel_opened);
        mAnimationPlaceholderView.announceForAccessibility(announcement);

        // START is checked first, so if both drawers report open, only the left-panel count is
        // recorded.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            RecordHistogram.recordCount100Histogram(1, "LeftPanel.Opened");
        } else if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
            mIsRightPanelOpen = true;
            // Stores the open time in milliseconds since the epoch.
            KeyValueStoreManager$LazyHolder.INSTANCE.writeLong(
                    (new Date()).getTime(), "RightPanelLastOpened");
            mRightPanel.mMetricReporter.emitMetric(1, "Initialize");
            // An existing session is reused rather than replaced.
            if (mRightPanel.mMetrics == null) {
                mRightPanel.mMetrics = Metrics.newInstance("RightPanel");
            }

            // The count is recorded for the start page, or for another page when the right panel's
            // tab is incognito; a null tab there records nothing.
            if (!mRightPanel.isStartPage()) {
                Tab rightPanelTab = mRightPanel.getCurrentTab();
                if (rightPanelTab != null && rightPanelTab.isIncognito()) {
                    RecordHistogram.recordCount100Histogram(
                            1, "RightPanel.OpenedInPrivateBrowsingOrStartPage");
                }
            } else {
                RecordHistogram.recordCount100Histogram(
                        1, "RightPanel.OpenedInPrivateBrowsingOrStartPage");
            }

            // Any failure reading the host is logged and only the DomainName property is skipped;
            // the tutorials below still run.
            try {
                GURL url = tab.getUrl();
                if (url != null) {
                    String host = url.getHost();
                    mRightPanel.mMetrics.addProperty("DomainName", host);
                }
            } catch (Exception e) {
                Log.wtf("cr_RightPanel", "Error getting the webpage host", e);
            }
            showTutorialIfIconFound(Tutorial.STAR_RATING_FEEDBACK, view,
                    R.string.menu_star_rating_feedback, R.string.rate_silk_jit_text,
                    "StarRatingJITShown");
            showTutorialIfIconFound(Tutorial.FEEDBACK, view, R.string.menu_feedback,
                    R.string.feedback_jit, "FeedbackJITShown");
            // The pin tutorial is only offered away from the start page.
            if (!SlateUrlConstants.isStartPageUrl(tab.getUrl().getSpec())) {
                showTutorialIfIconFound(Tutorial.RIGHT_PANEL_PIN_SHORTCUT, view,
                        R.string.pin_shortcut_shortcut, R.string.pin_shortcut_jit_text,
                        "PinShortcutJITShown");
            }
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        Log.i(TAG, "onDrawerStateChanged - newState: " + newState);
        // The placeholder skips drawing only while the drawer is idle with touch exploration off.
        // It therefore draws through dragging and settling, and at all times while touch
        // exploration is on.
        boolean willNotDraw =
                newState == DrawerLayout.STATE_IDLE
                && !mAccessibilityManager.isTouchExplorationEnabled();
        mAnimationPlaceholderView.setWillNotDraw(willNotDraw);

        // Runs on every settle while the END drawer is not yet fully open, which covers the right
        // panel opening; the lists are rebuilt on each such settle.
        if (newState == DrawerLayout.STATE_SETTLING && !mDrawerLayout.isDrawerOpen(Gravity.END)) {
            // Fill the right panel's shortcut and settings lists before it opens.
            if (mRightPanel.mShortcutView == null) {
                mRightPanel.mShortcutView = (RecyclerView) mRightPanel.mMainArea.findViewById(
                        R.id.shortcut_icons);
                mRightPanel.mShortcutView.setLayoutManager(
                        new GridLayoutManager(mRightPanel.getContext(), 3));
            }
            if (mRightPanel.mSettingsView == null) {
                mRightPanel.mSettingsView = (RecyclerView) mRightPanel.mMainArea.findViewById(
                        R.id.settings_pane_list);
                mRightPanel.mSettingsView.setLayoutManager(
                        new GridLayoutManager(mRightPanel.getContext(), 3));
            }
            LayoutManagerImpl layoutStateProvider = mRightPanel.mLayoutStateProvider;
            // Layout type 2 is showing and not about to hide.
            if (layoutStateProvider != null && layoutStateProvider.isLayoutVisible(2)
                    && !layoutStateProvider.mActiveLayout.isStartingToHide()) {
                View navigationPane = mRightPanel.mMainArea.findViewById(R.id.navigation_pane);
                if (navigationPane != null) {
                    navigationPane.setVisibility(View.GONE);
                }
                // While layout type 2 is showing, the navigation pane and the news and shopping
                // row are hidden and both item builders get true.
                mRightPanel.mShortcutView.setAdapter(mRightPanel.new ShortcutAdapter(mRightPanel.createShortcutItems(true), mRightPanel));
                mRightPanel.mMainArea.findViewById(R.id.news_and_shopping_shortcut_icons)
                        .setVisibility(View.GONE);
                mRightPanel.mSettingsView.setAdapter(mRightPanel.new ShortcutAdapter(mRightPanel.createSettingsPaneItems(true), mRightPanel));
            } else if (mRightPanel.getCurrentTab() != null) {
                View navigationPane = mRightPanel.mMainArea.findViewById(R.id.navigation_pane);
                if (navigationPane != null) {
                    navigationPane.setVisibility(View.VISIBLE);
                }
                mRightPanel.mShortcutView.setAdapter(mRightPanel.new ShortcutAdapter(mRightPanel.createShortcutItems(false), mRightPanel));
                if (mRightPanel.mNewsAndShoppingShortcutView == null) {
                    mRightPanel.mNewsAndShoppingShortcutView =
                            (RecyclerView) mRightPanel.mMainArea.findViewById(
                                    R.id.news_and_shopping_shortcut_icons);
                    mRightPanel.mNewsAndShoppingShortcutView.setLayoutManager(
                            new GridLayoutManager(mRightPanel.getContext(), 3));
                }
                ArrayList<ShortcutItem> newsAndShoppingItems = new ArrayList<>();
                ShortcutItem newsItem = new ShortcutItem(R.id.right_panel_news,
                        mRightPanel.getResources().getString(R.string.news_shortcut),
                        R.drawable.home_page_utility_favicon_news,
                        new NewsAction(SlateContextUtilities.unwrapSlateActivityFromContext(
                                mRightPanel.getContext())),
                        "NewsShortcut");
                if (mRightPanel.getCurrentTab().isIncognito()) {
                    newsItem.mDisabled = true;
                }
                newsAndShoppingItems.add(newsItem);
                ShortcutItem shoppingItem = new ShortcutItem(R.id.right_panel_shopping,
                        mRightPanel.getResources().getString(R.string.shopping_shortcut),
                        R.drawable.home_page_utility_favicon_shopping,
                        new ShoppingAction(SlateContextUtilities.unwrapSlateActivityFromContext(
                                mRightPanel.getContext())),
                        "ShoppingShortcut");
                if (mRightPanel.getCurrentTab().isIncognito()) {
                    shoppingItem.mDisabled = true;
                }
                newsAndShoppingItems.add(shoppingItem);
                mRightPanel.mNewsAndShoppingShortcutView.setAdapter(
                        mRightPanel.new ShortcutAdapter(newsAndShoppingItems, mRightPanel));
                mRightPanel.mSettingsView.setAdapter(mRightPanel.new ShortcutAdapter(mRightPanel.createSettingsPaneItems(false), mRightPanel));
            }
            mRightPanel.mMainArea.findViewById(R.id.settings_pane_separator)
                    .setVisibility(View.VISIBLE);
            mRightPanel.mSettingsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up views whose text contains the icon's label, matched case-insensitively as
     * findViewsWithText does. A match is used only when there is exactly one, so zero or several
     * matches offer no tutorial and emit no metric. The JIT string id fills both text arguments of
     * setUiInfo, and the metric is emitted once the show request has been made.
     */
    public void showTutorialIfIconFound(Tutorial tutorial, View panelView, int iconTextResId,
            int jitStringId, String metricName) {
        ArrayList<View> viewsIdentifiedByText = new ArrayList<>();
        panelView.findViewsWithText(viewsIdentifiedByText, mContext.getString(iconTextResId),
                View.FIND_VIEWS_WITH_TEXT);
        if (viewsIdentifiedByText.size() == 1) {
            View shortcutIcon = viewsIdentifiedByText.get(0);
            tutorial.setUiInfo(
                    shortcutIcon.getRootView(), shortcutIcon, jitStringId, jitStringId);
            mTutorialRegister.showDelayedIfPossible(shortcutIcon.getContext(), tutorial);
            mMetricReporter.emitMetric(1, metricName);
        }
    }
}
