/*
 * Builds the browser's main screen: a tab strip, a container for the selected tab's
 * TabContentView, and a container for fullscreen custom views. Tab and custom-view events from the
 * activity's event manager drive it through the observer bound in initialize. It keeps a map from
 * each created tab to its TabContentView, and a map of home fragments that are made when first
 * needed. When a tab is selected, the container switches to that tab's view and attaches the tab's
 * content fragment under it: its home fragment, or the one WebViewFragment that all web pages
 * share. The visibility fields remember what was last requested, so onResume can restore it after
 * onSendToBackground.
 */
package com.amazon.cloud9;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.amazon.android.webkit.AmazonWebChromeClient;
import com.amazon.cloud9.event.CustomViewHiddenEvent;
import com.amazon.cloud9.event.CustomViewShownEvent;
import com.amazon.cloud9.event.EventObserver;
import com.amazon.cloud9.event.TabContentChangedEvent;
import com.amazon.cloud9.event.TabCreatedEvent;
import com.amazon.cloud9.event.TabClosedEvent;
import com.amazon.cloud9.event.TabSelectedEvent;
import com.amazon.cloud9.event.WindowModeChangedEvent;

import java.util.HashMap;
import java.util.concurrent.Callable;

import javax.annotation.CheckForNull;

/** View of the browser "main" view
 *  (The view containing the browser tabs, view etc.).
 */
@SuppressLint("ViewConstructor")
public class BrowserView extends FrameLayout {
    private BrowserActivity browserActivity;
    private TabManager tabManager;

    private LinearLayoutTabsView tabsView;
    private ViewGroup tabContentContainer;
    private FrameLayout customViewContainer;
    /**
     * Null until the first TabSelectedEvent arrives, which is why the find-dialog and title-bar
     * methods check it.
     */
    private TabContentView selectedTabContentView;

    /** Custom view state */
    private View customView;
    /**
     * Set together with customView in onShowCustomView and cleared together in onHideCustomView; a
     * non-null customView is all that isShowingCustomView reports.
     */
    private AmazonWebChromeClient.CustomViewCallback customViewCallback;

    /** Screen visibility states */
    private int tabsVisibility = View.VISIBLE;

    /**
     * These fields hold the last visibility requested, not what is on screen. onSendToBackground
     * hides the views without touching them, so onResume can put back the requested state.
     */
    private int tabContentVisibility = View.VISIBLE;

    /** Current tab content view */
    private Fragment tabContentFragment;

    /** Makes the home page of a tab that shows no web page */
    private final Callable<? extends Fragment> homeFragmentFactory;

    /** The home page of each tab that has shown it */
    private final HashMap<Tab, Fragment> homeFragments = new HashMap<Tab, Fragment>();

    /** Shows the web view of the tab that shows a web page */
    private final WebViewFragment webViewFragment = new WebViewFragment();

    /** Stores the ViewGroup instances for all active tabs */
    private final HashMap<Tab, TabContentView> activeTabs = new HashMap<Tab,TabContentView>();

    /**
     * The factory is only stored here; getContentFragment calls it later, the first time a home
     * tab is shown.
     */
    public BrowserView(BrowserActivity browserActivity, TabManager tabManager,
            Callable<? extends Fragment> homeFragmentFactory) {
        super(browserActivity);
        setLayoutParams(Layouts.MAXIMIZE);
        this.homeFragmentFactory = homeFragmentFactory;
        initialize(browserActivity, tabManager);
    }

    private void initialize(BrowserActivity browserActivity, TabManager tabManager) {
        this.browserActivity = browserActivity;
        this.tabManager = tabManager;
        // Inflates into this view itself; the casts below assume the layout gives those ids those
        // view types.
        LayoutInflater.from(browserActivity).inflate(R.layout.older_browser_activity, this);
        tabsView = (LinearLayoutTabsView)findViewById(R.id.tabs);
        tabsView.initialize(browserActivity, tabManager);
        tabContentContainer = (FrameLayout)findViewById(R.id.content);
        customViewContainer = (FrameLayout)findViewById(R.id.fullscreen_custom_content);
        // Binding last means tab events reach this view only after every child view it touches has
        // been looked up.
        browserActivity.getEventManager().bind(tabChangeEventObserver);
    }

    public boolean isShowingFindDialog() {
        // Prevent NPE when no tab has been selected yet
        return selectedTabContentView == null ? false : selectedTabContentView.isShowingFindDialog();
    }

    public void setFindDialogVisibility(boolean visible) {
        // Prevent NPE when no tab has been selected yet
        if (selectedTabContentView != null) {
            selectedTabContentView.setFindDialogVisibility(visible);
        }
    }

    public boolean isShowingCustomView() {
        return (customView != null);
    }

    public void hide() {
        setTabsVisibility(View.GONE);
        setTabContentVisibility(View.GONE);
    }

    public void show() {
        setTabsVisibility(View.VISIBLE);
        setTabContentVisibility(View.VISIBLE);
    }

    /**
     * While the activity is fullscreen, a request for VISIBLE is dropped entirely, field included,
     * while GONE or INVISIBLE always apply. For example, in fullscreen setTabsVisibility(VISIBLE)
     * leaves tabsVisibility at GONE, so onResume keeps the tabs hidden.
     */
    public void setTabsVisibility(int visibility) {
        // Prevent the display from getting set to visible while fullscreening
        if (!browserActivity.isFullscreen() || visibility != View.VISIBLE) {
            tabsVisibility = visibility;
            tabsView.setVisibility(visibility);
        }
    }

    public void setTabContentVisibility(int visibility) {
        tabContentVisibility = visibility;
        tabContentContainer.setVisibility(visibility);
    }

    /**
     * Only the views change, not the stored visibility fields, so onResume restores the state from
     * before the move to the background.
     */
    public void onSendToBackground() {
        tabsView.setVisibility(View.INVISIBLE);
        tabContentContainer.setVisibility(View.INVISIBLE);
    }

    public void onResume() {
        tabsView.setVisibility(tabsVisibility);
        tabContentContainer.setVisibility(tabContentVisibility);
    }

    /**
     * Leaving a custom view open across a pause is avoided; hiding it also notifies its callback.
     */
    public void onPause() {
        if (isShowingCustomView()) {
            onHideCustomView();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reapplies the current window mode so that the top margin is read again from resources
        // under the new configuration.
        onWindowModeChanged(browserActivity.getWindowMode());
    }

    /**
     * In NORMAL mode the content starts below the tab strip, offset by tab_height, and the tabs
     * are shown. Any other mode drops the margin to 0 and hides the tabs. The event fires only
     * after the new layout params are set.
     */
    public void onWindowModeChanged(WindowMode newMode) {
        MarginLayoutParams lp = (MarginLayoutParams) tabContentContainer.getLayoutParams();
        if (newMode == WindowMode.NORMAL) {
            lp.topMargin = getResources().getDimensionPixelSize(R.dimen.tab_height);
            setTabsVisibility(View.VISIBLE);
        } else {
            lp.topMargin = 0;
            setTabsVisibility(View.GONE);
        }
        tabContentContainer.setLayoutParams(lp);
        browserActivity.getEventManager().fire(new WindowModeChangedEvent(newMode));
    }

    /**
     * Each press closes one thing: the custom view first, then the find dialog. Returns false when
     * neither is open, leaving the press to the caller.
     */
    public boolean onBackPressed() {
        boolean handled = true;
        if (isShowingCustomView()) {
            onHideCustomView();
        } else if (isShowingFindDialog()) {
            setFindDialogVisibility(false);
        } else {
            handled = false;
        }
        return handled;
    }

    private void onTabCreated(Tab newTab, int position) {
        // Asserts only run when assertions are enabled; otherwise a repeated tab replaces its
        // earlier TabContentView in the map.
        assert !activeTabs.containsKey(newTab);
        TabContentView viewGroup = new TabContentView(browserActivity, newTab);
        tabsView.onTabCreated(newTab, position);
        activeTabs.put(newTab, viewGroup);
    }

    private void onTabSelected(Tab tab) {
        selectedTabContentView = activeTabs.get(tab);
        assert selectedTabContentView != null;
        // The keyboard is hidden before the views are swapped.
        hideSoftInput();
        if (tabContentFragment != null) {
            // Detach the shown fragment so that it is attached again under the new tab's view.
            browserActivity.getSupportFragmentManager().beginTransaction()
                    .detach(tabContentFragment).commitAllowingStateLoss();
            // Runs the detach now, before the container's views are removed below.
            browserActivity.getSupportFragmentManager().executePendingTransactions();
            // Clearing the field makes setTabContentFragment treat even the same fragment as new,
            // so it is attached again under the new tab's view.
            tabContentFragment = null;
        }
        // The container only ever holds the selected tab's view.
        tabContentContainer.removeAllViews();
        tabContentContainer.addView(selectedTabContentView);
        // The fragment goes into the view with id tab_fragment_viewroot_parent, and only after the
        // new tab's view is in the container.
        setTabContentFragment(getContentFragment(tab), R.id.tab_fragment_viewroot_parent);
    }

    /**
     * Only the current tab is shown again at once. A background tab's change takes effect when it
     * is next selected, because onTabSelected asks getContentFragment again.
     */
    private void onTabContentChanged(Tab tab) {
        if (tab == tabManager.getCurrentTab()) {
            setTabContentFragment(getContentFragment(tab), R.id.tab_fragment_viewroot_parent);
        }
    }

    /**
     * The fragment that shows a tab: its home page, or its web view once it shows a web page.
     */
    private Fragment getContentFragment(Tab tab) {
        // Every non-home tab shares one fragment; setTab moves that tab's web view into it, so it
        // shows whichever tab was passed last.
        if (!tab.isHome()) {
            webViewFragment.setTab(tab);
            return webViewFragment;
        }
        Fragment home = homeFragments.get(tab);
        if (home == null) {
            // A factory exception is rethrown unchecked; nothing is cached in that case, so the
            // next call tries again.
            try {
                home = homeFragmentFactory.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Cached per tab until onTabRemoved drops it, so returning home reuses the same
            // fragment.
            homeFragments.put(tab, home);
        }
        return home;
    }

    /**
     * Holds the web view of one tab at a time.
     */
    public static class WebViewFragment extends Fragment {
        /**
         * Null until onCreateView runs; tab stays null until the first setTab.
         */
        @CheckForNull
        private FrameLayout container;
        @CheckForNull
        private Tab tab;

        /**
         * If the fragment already has its view, the web view is swapped in at once; otherwise
         * onCreateView does it.
         */
        void setTab(Tab newTab) {
            tab = newTab;
            if (container != null) {
                showWebView();
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
            // A new container is made each time the view is created, for example when the fragment
            // is attached again after a detach.
            container = new FrameLayout(inflater.getContext());
            container.setLayoutParams(Layouts.MAXIMIZE);
            showWebView();
            return container;
        }

        private void showWebView() {
            // Clearing first keeps at most one web view in the container.
            container.removeAllViews();
            if (tab != null) {
                View webView = tab.getWebView();
                // A view can have only one parent, and addView throws IllegalStateException if it
                // still has one. So the web view is first taken out of its old parent, such as the
                // container of this fragment's earlier view.
                if (webView.getParent() != null) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                container.addView(webView, Layouts.MAXIMIZE);
            }
        }
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager)browserActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
        imm.hideSoftInputFromWindow(getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void onTabRemoved(Tab tab) {
        // This drops the map entries and the tab's home fragment. A view already in the container
        // stays there until another tab is selected.
        activeTabs.remove(tab);
        // Only home fragments are removed from the fragment manager. The shared WebViewFragment
        // stays, even if it still holds this tab's web view.
        Fragment home = homeFragments.remove(tab);
        if (home != null) {
            browserActivity.getSupportFragmentManager().beginTransaction()
                    .remove(home).commitAllowingStateLoss();
            // Clearing the field keeps setTabContentFragment from detaching a fragment that is
            // already removed.
            if (home == tabContentFragment) {
                tabContentFragment = null;
            }
        }
    }

    private void onShowCustomView(View view, AmazonWebChromeClient.CustomViewCallback callback) {
        // While one custom view is shown, a second is refused at once by reporting it hidden to
        // its own callback; the first stays.
        if(customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        if(view.getParent() != null) {
            // The view is already attached elsewhere; only switch the window to fullscreen.
            browserActivity.requestWindowMode(WindowMode.FULLSCREEN);
        } else {
            // The view and callback are recorded only in this branch. In the other branch
            // isShowingCustomView stays false, and a later hide only leaves fullscreen.
            customViewContainer.addView(view, Layouts.MAXIMIZE_GRAVITY_CENTER);
            customView = view;
            customViewCallback = callback;
            // Hide the status bar so that it does not obstruct the custom view.
            // When app is in FULLSCREEN mode the status bar is already hidden.
            setStatusBarVisibility(false);
            // This records GONE in both fields, so an onResume while the custom view is up keeps
            // tabs and content hidden.
            setTabsVisibility(View.GONE);
            setTabContentVisibility(View.GONE);
            hideSoftInput();
            setFindDialogVisibility(false);  // Hide Find
            customViewContainer.setVisibility(View.VISIBLE);
            // Moves the custom container last among this FrameLayout's children, so it draws above
            // the tabs and the content.
            customViewContainer.bringToFront();
        }
    }

    /**
     * Reached from back presses, from onPause and from CustomViewHiddenEvent.
     */
    private void onHideCustomView() {
        if (customView == null) {
            // No custom view is shown; only leave fullscreen mode if needed.
            if (browserActivity.isFullscreen()) {
                browserActivity.requestWindowMode(WindowMode.NORMAL);
            }
        } else {
            // Hide the custom view.
            customView.setVisibility(View.GONE);

            // Remove the custom view from its container.
            customViewContainer.removeView(customView);
            customView = null;
            customViewContainer.setVisibility(View.GONE);
            // The callback is told only after the view is out of its container and the field is
            // cleared.
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;

            // Tabs come back only if the activity is not fullscreen, because setTabsVisibility
            // ignores VISIBLE there.
            setStatusBarVisibility(true);
            setTabsVisibility(View.VISIBLE);
            setTabContentVisibility(View.VISIBLE);
        }
    }

    /** Set the status bar visibility */
    private void setStatusBarVisibility(boolean visible) {
        // Nothing changes in fullscreen mode. setFlags touches only the FLAG_FULLSCREEN bit given
        // as the mask: a flag of 0 clears it, and a flag equal to the mask sets it.
        if (!browserActivity.isFullscreen()) {
            int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
            browserActivity.getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Add the tab content view to the tab content container
     * @param fragment Tab content view to add
     */
    private void setTabContentFragment(Fragment fragment, int viewId) {
        // Does nothing if the fragment is already current. Otherwise a single transaction detaches
        // the old fragment and either attaches the new one again, if it was detached, or adds it
        // into viewId the first time.
        if (fragment != tabContentFragment) {
            FragmentTransaction t = browserActivity.getSupportFragmentManager().beginTransaction();
            if (tabContentFragment != null) {
                t.detach(tabContentFragment);
            }
            if (fragment.isDetached()) {
                t.attach(fragment);
            } else {
                t.add(viewId,fragment);
            }
            t.commitAllowingStateLoss();
            // Run now so the fragment's view exists when this returns and the field below matches
            // the screen.
            browserActivity.getSupportFragmentManager().executePendingTransactions();
            tabContentFragment = fragment;
        }
    }

    /**
     * Each handler looks its tab up by id in tabManager and passes it on; the custom-view handlers
     * pass the event's view and callback.
     */
    private final EventObserver tabChangeEventObserver = new EventObserver() {
        @Override
        public void handle(TabCreatedEvent event) {
            onTabCreated(tabManager.getTabById(event.getTabId()), event.getTabPosition());
        }

        @Override
        public void handle(TabContentChangedEvent event) {
            onTabContentChanged(tabManager.getTabById(event.getTabId()));
        }

        @Override
        public void handle(TabClosedEvent event) {
            onTabRemoved(tabManager.getTabById(event.getTabId()));
        }

        @Override
        public void handle(TabSelectedEvent event) {
            onTabSelected(tabManager.getTabById(event.getTabId()));
        }

        @Override
        public void handle(CustomViewShownEvent event) {
            onShowCustomView(event.getView(), event.getCallback());
        }

        @Override
        public void handle(CustomViewHiddenEvent event) {
            onHideCustomView();
        }
    };

    /** Hides the title bar of the selected tab. */
    public void hideTitleBar() {
        // Does nothing before the first tab is selected, as with the find dialog.
        if (selectedTabContentView != null) {
            selectedTabContentView.hideTitleBar();
        }
    }
}
