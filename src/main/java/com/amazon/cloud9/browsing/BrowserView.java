/*
 * Hosts the whole browser window: the tab strip, a content container showing the selected tab, a
 * full-screen container for custom views supplied by the web chrome client, and an accessibility
 * nub shown only in fullscreen. Tab and custom-view events reach this view through one listener
 * that onFinishInflate registers with the activity's event manager. Each created tab gets a
 * TabContentView kept in activeTabs, and selecting a tab swaps that view into the container and
 * attaches the matching fragment. Saved visibility fields let onSendToBackground and onResume hide
 * and restore the tabs and content without losing the last requested state, and window-mode
 * changes adjust the content margin, tab strip and nub before firing a WindowModeChangedEvent.
 */
package com.amazon.cloud9.browsing;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.amazon.android.webkit.AmazonWebChromeClient;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.Layouts;
import com.amazon.cloud9.R;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.TabManager;
import com.amazon.cloud9.WindowMode;
import com.amazon.cloud9.event.CustomViewHiddenEvent;
import com.amazon.cloud9.event.CustomViewShownEvent;
import com.amazon.cloud9.event.TabClosedEvent;
import com.amazon.cloud9.event.TabClosingEvent;
import com.amazon.cloud9.event.TabContentChangedEvent;
import com.amazon.cloud9.event.TabCreatedEvent;
import com.amazon.cloud9.event.TabSelectedEvent;
import com.amazon.cloud9.event.WindowModeChangedEvent;
import com.amazon.cloud9.home.HomeFragment;
import com.amazon.cloud9.home.PrivateHomeFragment;
import com.amazon.cloud9.metrics.FluidityMetricsReporter;
import com.amazon.cloud9.tabs.LinearLayoutTabsView;
import com.amazon.cloud9.tabs.TabContentView;
import com.amazon.cloud9.tabs.WebContentFragment;
import com.amazon.cloud9.ui.Views;
import com.google.common.base.Strings;

import java.util.HashMap;

import javax.annotation.CheckForNull;

/**
 * View for the entire browser window.
 */
@SuppressLint("ViewConstructor")
public class BrowserView extends FrameLayout {

    /**
     * The inflating context is cast to BrowserActivity in the constructor, so inflating this view
     * with any other context throws a ClassCastException.
     */
    private final BrowserActivity browserActivity;
    private final TabManager tabManager;
    /**
     * One fragment reused for every non-home tab; getContentFragment retargets it with setTab
     * instead of creating a fragment per tab.
     */
    private final WebContentFragment webContentFragment;

    private LinearLayoutTabsView tabsView;
    private ViewGroup tabContentContainer;
    /**
     * Last values requested through setTabsVisibility and setTabContentVisibility; onResume
     * reapplies them after onSendToBackground has forced both views invisible.
     */
    private int tabsVisibility = View.VISIBLE;
    private int tabContentVisibility = View.VISIBLE;
    /**
     * Content view currently placed in tabContentContainer; it stays null until the first tab is
     * selected, which is why the delegating methods below check it.
     */
    private TabContentView selectedTabContentView;

    /**
     * Each open tab mapped to its content view; entries are added on TabCreatedEvent and removed
     * on TabClosingEvent.
     */
    private final HashMap<Tab, TabContentView> activeTabs = new HashMap<Tab, TabContentView>();
    private final HomeFragment homeFragment = new HomeFragment();
    private final PrivateHomeFragment privateHomeFragment = new PrivateHomeFragment();
    /**
     * Fragment currently attached in the tab content area; setTabContentFragment detaches it
     * before attaching the next one, and it is null when none is attached.
     */
    @CheckForNull private Fragment tabContentFragment;

    private FrameLayout customViewContainer;
    /**
     * Set together with customView in onShowCustomView and cleared in onHideCustomView, which
     * notifies it exactly once.
     */
    @CheckForNull private AmazonWebChromeClient.CustomViewCallback customViewCallback;
    @CheckForNull private View customView;
    /**
     * Window mode in effect before a custom view was shown, restored when the custom view is
     * hidden.
     */
    @CheckForNull private WindowMode windowModeBeforeCustomView;

    private Button fullscreenAccessibilityNub;

    /**
     * Child views are not available yet; they are looked up in onFinishInflate.
     */
    public BrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.webContentFragment = new WebContentFragment(context);
        browserActivity = (BrowserActivity) context;
        tabManager = browserActivity.getTabManager();

        setAccessibilityDelegate(new BrowserViewAccessibilityDelegate());
        // Drawing is enabled so that onDraw runs at least once and can report the start-up metric.
        setWillNotDraw(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Children are resolved only after inflation, so every method that touches tabsView,
        // tabContentContainer or the nub depends on this having run.
        tabsView = (LinearLayoutTabsView) findViewById(R.id.tabs);
        tabsView.initialize(browserActivity, tabManager);

        tabContentContainer = (FrameLayout) findViewById(R.id.content);
        customViewContainer = (FrameLayout) findViewById(R.id.fullscreen_custom_content);

        fullscreenAccessibilityNub = (Button) findViewById(R.id.accessible_nub);

        // Tapping the nub returns to normal window mode
        fullscreenAccessibilityNub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                browserActivity.requestWindowMode(WindowMode.NORMAL);
            }
        });

        // Tab and custom-view events are delivered to this view only from this registration
        // onward.
        browserActivity.getEventManager().register(new TabChangeEventListener());
    }

    /**
     * Any hover event, such as mouse movement, clears accessibility focus on the current web view;
     * returning false never intercepts, so children still receive the event.
     */
    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {

        // Remove web context accessibility cursor as mouse is now in use
        AmazonWebView currentWebView = browserActivity.getCurrentWebView();
        if (currentWebView != null) {
            currentWebView.setAccessibilityFocusState(false);
        }
        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {

        // After this first draw setWillNotDraw(true) stops further onDraw calls, so
        // endBrowserStartMetric runs once here and again only on the next draw after onResume
        // re-enables drawing.
        super.onDraw(canvas);

        // Flag this as content is now drawn to it
        setWillNotDraw(true);

        // Report the total cold app start time
        FluidityMetricsReporter.getInstance().endBrowserStartMetric();
    }

    //TODO simplify this complicated find dialog / webview method delegation
    public boolean isShowingFindDialog() {
        // Reports false when no tab has been selected yet.
        return selectedTabContentView == null ? false : selectedTabContentView.isShowingFindDialog();
    }

    public void setFindDialogVisibility(boolean visible) {
        if (selectedTabContentView != null) {
            selectedTabContentView.setFindDialogVisibility(visible);
        }
    }

    public boolean isShowingCustomView() {
        return customView != null;
    }

    /**
     * Goes through the setters, so the saved visibility fields change as well, unlike
     * onSendToBackground.
     */
    public void hide() {
        setTabsVisibility(GONE);
        setTabContentVisibility(GONE);
    }

    public void show() {
        setTabsVisibility(VISIBLE);
        setTabContentVisibility(VISIBLE);
    }

    /**
     * @param visibility Set visibility of the tab browser, must be {@link View#VISIBLE}, {@link View#INVISIBLE}, or {@link View#GONE}.
     */
    public void setTabsVisibility(int visibility) {
        // Prevent showing the tabs while in fullscreen
        if (!browserActivity.isFullscreen() || visibility != View.VISIBLE) {
            // While fullscreen a VISIBLE request is dropped entirely, leaving both the saved field
            // and the view unchanged; INVISIBLE and GONE always apply. Example: in fullscreen,
            // show() makes the content visible while the tabs keep their previous state.
            tabsVisibility = visibility;
            tabsView.setVisibility(tabsVisibility);
        }
    }

    /**
     * @param visibility Set visibility of the tab web contents, must be {@link View#VISIBLE}, {@link View#INVISIBLE}, or {@link View#GONE}.
     */
    public void setTabContentVisibility(int visibility) {
        tabContentVisibility = visibility;
        tabContentContainer.setVisibility(tabContentVisibility);
    }

    /**
     * Hides the tabs and tab content without changing their saved visibility.
     * onResume() should be called to take it back.
     */
    public void onSendToBackground() {
        // Only the views change; tabsVisibility and tabContentVisibility keep their values so
        // onResume can put them back.
        tabsView.setVisibility(View.INVISIBLE);
        tabContentContainer.setVisibility(View.INVISIBLE);
    }

    public void onResume() {
        tabsView.setVisibility(tabsVisibility);
        tabContentContainer.setVisibility(tabContentVisibility);
        // Re-enables onDraw, so the next draw reports the start-up metric again.
        setWillNotDraw(false);
    }

    public void onPause() {
        // Hiding the custom view here also restores the status bar, tabs, content and the window
        // mode saved before it was shown.
        if (isShowingCustomView()) {
            onHideCustomView();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reapplies the layout for the unchanged window mode, so the tab-height dimension is read
        // again from the resources of the new configuration.
        onWindowModeChanged(browserActivity.getWindowMode());
    }

    public void onWindowModeChanged(WindowMode newMode) {
        // The top margin reserves room for the tab strip only in NORMAL mode; every other mode
        // uses a zero margin and hides the tabs.
        MarginLayoutParams lp = (MarginLayoutParams) tabContentContainer.getLayoutParams();

        // Show the tab lists
        if (newMode == WindowMode.NORMAL) {
            lp.topMargin = getResources().getDimensionPixelSize(R.dimen.tab_height);
            // The VISIBLE request is honoured only if the activity no longer reports fullscreen,
            // as setTabsVisibility requires.
            setTabsVisibility(View.VISIBLE);
        }
        // Hide the tab lists
        else {
            lp.topMargin = 0;
            setTabsVisibility(View.GONE);
        }

        // Update layout & fire the event
        tabContentContainer.setLayoutParams(lp);
        // The event is fired after the new layout parameters are applied, so listeners see the
        // updated layout.
        browserActivity.getEventManager().fire(new WindowModeChangedEvent(newMode));

        // Only FULLSCREEN shows the nub; NORMAL and any other mode hide it.
        int nubVisibility = newMode == WindowMode.FULLSCREEN ? View.VISIBLE : View.GONE;
        fullscreenAccessibilityNub.setVisibility(nubVisibility);
        // Select the gravity for the indicator for the accessibility nub
        if (nubVisibility == View.VISIBLE) {
            // Each time the nub is shown its layout_gravity is read from the
            // FullscreenAccessibleNub style and applied with the dimension-based size; getInt
            // falls back to -1 when the style lacks the attribute, and the finally block recycles
            // the TypedArray even if a lookup or cast throws.
            TypedArray attributeArray = null;
            try {
                int[] attrs = new int[] {
                        android.R.attr.layout_gravity
                };
                attributeArray = getContext().obtainStyledAttributes(R.style.FullscreenAccessibleNub, attrs);
                FrameLayout.LayoutParams nubLayoutParams = (FrameLayout.LayoutParams) fullscreenAccessibilityNub.getLayoutParams();
                nubLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.accessible_nub_layout_height);
                nubLayoutParams.width = getResources().getDimensionPixelSize(R.dimen.accessible_nub_layout_width);
                nubLayoutParams.gravity = attributeArray.getInt(0, -1);
                fullscreenAccessibilityNub.setLayoutParams(nubLayoutParams);
            } finally {
                if (attributeArray != null) {
                    attributeArray.recycle();
                }
            }
        }
    }

    /**
     * Back is handled in priority order: an open custom view is closed first, otherwise an open
     * find dialog is dismissed; false is returned only when neither applies, so the caller handles
     * back itself.
     */
    public boolean onBackPressed() {
        if (isShowingCustomView()) {
            onHideCustomView();
        }
        // Dismiss the find dialog first, if it's open.
        else if (isShowingFindDialog()) {
            setFindDialogVisibility(false);
        } else {
            return false;
        }
        return true;
    }

    private void onTabCreated(Tab newTab, int tabPosition, long sourceTabId) {
        assert !activeTabs.containsKey(newTab);
        TabContentView tabContentView = new TabContentView(browserActivity, newTab);
        // The content view ignores touches delivered while another window obscures it.
        Views.setFilterTouchesWhenObscured(tabContentView, true);

        // The tab strip learns of the tab before the map entry exists, so anything it does
        // synchronously cannot yet find the tab's content view.
        tabsView.onTabCreated(newTab, tabPosition);
        activeTabs.put(newTab, tabContentView);

        // Announce the newly opened tab when touch exploration is on and the tab has a source tab
        AccessibilityManager accessibilityManager = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        // The announcement needs accessibility and touch exploration both on and a non-zero
        // sourceTabId, so a tab created with source id 0 opens silently.
        if (accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled() && sourceTabId != 0L) {
            AccessibilityEvent accessibilityEvent = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
            accessibilityEvent.setSource(this);
            accessibilityEvent.getText().add(browserActivity.getString(R.string.new_tab_opened));
            sendAccessibilityEventUnchecked(accessibilityEvent);
        }
    }

    private void onTabSelected(Tab selectedTab) {
        showTabContent(selectedTab);
    }

    /**
     * Content changes on background tabs are ignored; only the current tab is shown again, which
     * rebuilds its container and fragment.
     */
    private void onTabContentChanged(Tab tab) {
        if (tab == tabManager.getCurrentTab()) {
            showTabContent(tab);
        }
    }

    /**
     * Hides the keyboard, makes the tab's content view the only child of the container, then swaps
     * in the tab's fragment; the fragment step comes last so it runs with the new view already in
     * place.
     */
    private void showTabContent(Tab selectedTab) {
        hideSoftInput();

        // Update the target
        selectedTabContentView = activeTabs.get(selectedTab);
        assert selectedTabContentView != null;

        // Change the content container
        tabContentContainer.removeAllViews();
        tabContentContainer.addView(selectedTabContentView);

        // Set the new fragment, allow it to attach itself
        setTabContentFragment(getContentFragment(selectedTab), R.id.tab_fragment_viewroot_parent);
    }

    private Fragment getContentFragment(Tab tab) {
        Fragment fragment;

        // Load the home fragment, there's no web content to display
        if (tab.isHome()) {
            // One WebContentFragment is shared by all web tabs, and only its tab changes. Home
            // tabs clear the tab and use homeFragment instead, or privateHomeFragment when private.
            webContentFragment.setTab(null);
            // Both home fragments are single instances reused across home tabs, so
            // setTabContentFragment reattaches them after their first add instead of adding them
            // again.
            fragment = tab.isPrivate() ? privateHomeFragment : homeFragment;
        }
        // Load the web fragment, set the tab to display
        else {
            webContentFragment.setTab(tab);
            fragment = webContentFragment;
        }

        return fragment;
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) browserActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard up when the user explicitly opened it.
        imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Runs before the tab is removed: if the closing tab is the one on screen, its fragment is
     * detached and tabContentFragment becomes null, while selectedTabContentView keeps pointing at
     * that view until another tab is selected.
     */
    private void onTabClosing(Tab closingTab) {
        TabContentView tabContentView = activeTabs.get(closingTab);
        assert (tabContentView != null);

        if (selectedTabContentView == tabContentView) {
            setTabContentFragment(null, R.id.tab_fragment_viewroot_parent);
        }

        activeTabs.remove(closingTab);
    }

    private void onTabClosed(Tab closedTab) {
        // Report the accessibility event on tab closed
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    private void onShowCustomView(View view, AmazonWebChromeClient.CustomViewCallback callback) {
        // A second show request while a custom view is displayed is refused by telling the new
        // callback at once that its view is hidden.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        // The previous mode is saved and fullscreen requested before the parent check, so a view
        // that already has a parent leaves the window fullscreen with customView still null;
        // onHideCustomView then handles that state by returning to NORMAL.
        windowModeBeforeCustomView = browserActivity.getWindowMode();
        browserActivity.requestWindowMode(WindowMode.FULLSCREEN, true);

        if (view.getParent() != null) {
            return;
        }

        // From here the custom view takes over the window: it is recorded with its callback, the
        // status bar and tabs are hidden, the keyboard and find dialog are closed, and only then
        // is the container made visible.
        customViewContainer.addView(view, Layouts.MAXIMIZE_GRAVITY_CENTER);
        customView = view;
        customViewCallback = callback;
        setStatusBarVisibility(false);
        setTabsVisibility(GONE);
        hideSoftInput();
        setFindDialogVisibility(false);
        customViewContainer.setVisibility(VISIBLE);
    }

    /**
     * Teardown runs in reverse of onShowCustomView: the view and container are removed, the
     * callback is notified once and cleared so it cannot fire twice, the status bar, tabs and
     * content are restored, and finally the saved mode is requested.
     */
    private void onHideCustomView() {
        // No need to execute the steps below if the custom view was never shown in the first place.
        if (customView == null) {
            if (browserActivity.isFullscreen()) {
                // if we aren't showing custom view but we are fullscreen, return to normal mode
                browserActivity.requestWindowMode(WindowMode.NORMAL, true);
            }
            return;
        }

        customView.setVisibility(GONE);
        customViewContainer.removeView(customView);
        customView = null;
        customViewContainer.setVisibility(GONE);

        assert customViewCallback != null;
        customViewCallback.onCustomViewHidden();
        customViewCallback = null;

        setStatusBarVisibility(true);
        setTabsVisibility(VISIBLE);
        setTabContentVisibility(VISIBLE);

        assert windowModeBeforeCustomView != null;
        if (windowModeBeforeCustomView != null) {
            browserActivity.requestWindowMode(windowModeBeforeCustomView);
            windowModeBeforeCustomView = null;
        }
    }

    private void setStatusBarVisibility(boolean visible) {
        // setFlags with FLAG_FULLSCREEN as the mask changes only that bit: passing false sets it,
        // passing true clears it, and nothing changes while the activity reports fullscreen.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (!browserActivity.isFullscreen()) {
            browserActivity.getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Detaches the previous fragment and executes that transaction at once, then attaches a
     * previously detached fragment or adds a new one to containerId and executes again, so the
     * swap is complete on return. Example: moving from one web tab to another detaches
     * webContentFragment and immediately reattaches it, now set to the new tab.
     * commitAllowingStateLoss lets this run even after the activity state is saved, and passing
     * null only detaches.
     */
    private void setTabContentFragment(@CheckForNull Fragment fragment, int containerId) {
        // Hide the current fragment
        if (tabContentFragment != null) {
            FragmentTransaction transaction = browserActivity.getFragmentManager().beginTransaction();
            transaction.detach(tabContentFragment);
            transaction.commitAllowingStateLoss();
            browserActivity.getFragmentManager().executePendingTransactions();
        }

        // Show the new fragment
        if (fragment != null) {
            FragmentTransaction transaction = browserActivity.getFragmentManager().beginTransaction();
            if (fragment.isDetached()) {
                transaction.attach(fragment);
            } else {
                transaction.add(containerId, fragment);
            }
            transaction.commitAllowingStateLoss();
            browserActivity.getFragmentManager().executePendingTransactions();
        }

        // Save the new tab fragment
        tabContentFragment = fragment;
    }

    public void hideTitleBar() {
        if (selectedTabContentView !=  null) {
            selectedTabContentView.hideTitleBar();
        }
    }

    public int getTitleBarHeight() {
        // Reports 0 when no tab view is selected.
        return selectedTabContentView != null ? selectedTabContentView.getTitleBarHeight() : 0;
    }

    public void showTitleBarImmediately() {
        if (selectedTabContentView !=  null) {
            selectedTabContentView.showTitleBarImmediately();
        }
    }

    /**
     * Each handler forwards the event's fields to the matching method of the enclosing view; one
     * instance is registered in onFinishInflate.
     */
    private final class TabChangeEventListener implements
            CustomViewHiddenEvent.Listener, CustomViewShownEvent.Listener, TabClosedEvent.Listener, TabClosingEvent.Listener,
            TabContentChangedEvent.Listener, TabCreatedEvent.Listener, TabSelectedEvent.Listener {

        @Override
        public void handle(TabCreatedEvent e) {
            BrowserView.this.onTabCreated(e.getTab(), e.getTabPosition(), e.getSourceTabId());
        }

        @Override
        public void handle(TabContentChangedEvent e) {
            BrowserView.this.onTabContentChanged(e.getTab());
        }

        @Override
        public void handle(TabClosingEvent e) {
            BrowserView.this.onTabClosing(e.getTab());

        }

        @Override
        public void handle(TabClosedEvent e) {
            BrowserView.this.onTabClosed(e.getTab());
        }

        @Override
        public void handle(TabSelectedEvent e) {
            BrowserView.this.onTabSelected(e.getTab());

        }

        @Override
        public void handle(CustomViewShownEvent e) {
            BrowserView.this.onShowCustomView(e.getView(), e.getCallback());

        }

        @Override
        public void handle(CustomViewHiddenEvent e) {
            BrowserView.this.onHideCustomView();

        }

    }

    /**
     * Interceptor for the BrowserView's {@link AccessibilityDelegate} that overrides certain event processing in order to
     * provide custom accessibility descriptions/etc for accessibility tools.
     */
    private final class BrowserViewAccessibilityDelegate extends AccessibilityDelegate {

        /**
         * Adds a summary of the current tab to the event: 1-based position, visible tab count,
         * title and subtitle. Example: the tab at position 1 of 3 while another tab is closing
         * gives position 2 and count 2. Nothing is added when there is no current tab.
         */
        @Override
        public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {

            Tab currentTab = tabManager.getCurrentTab();
            if (currentTab != null) {

                int numCurrentlyVisibleTabs = tabManager.getNumTabs();

                // Avoids using stale count in content description when a tab is being closed
                if (tabManager.isTabClosing()) {
                    numCurrentlyVisibleTabs--;
                }

                String title;
                String subtitle;

                // Populate the title for the current tab
                if (currentTab.isHome()) {
                    title = getResources().getString(R.string.tab_new);
                    subtitle = "";
                } else if (currentTab.isLoading()) {
                    title = getResources().getString(R.string.page_loading_content_description);
                    subtitle = "";
                } else {
                    title = Strings.nullToEmpty(currentTab.getTitle());
                    subtitle = Strings.nullToEmpty(tabsView.getCurrentTabView().getSubtitle());
                }

                event.getText().add(getResources().getString(R.string.tab_selected_accessibility_event_text, (currentTab.getPosition() + 1),
                        numCurrentlyVisibleTabs, title, subtitle));
            }
        }

        /**
         * Replaces the default dispatch: this delegate and the selected tab view fill the event,
         * child views are not asked, and returning true reports population as complete.
         */
        @Override
        public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
            onPopulateAccessibilityEvent(host, event);
            if (selectedTabContentView != null) {
                selectedTabContentView.onPopulateAccessibilityEvent(event);
            }
            return true;
        }
    }
}
