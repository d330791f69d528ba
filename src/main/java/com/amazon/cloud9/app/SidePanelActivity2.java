package com.amazon.cloud9.app;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.cloud9.BrowserState;
import com.amazon.cloud9.R;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.data.Managers;
import com.amazon.cloud9.widgets.NavigationPane;
import com.amazon.cloud9.widgets.NavigationPaneMenu;
import com.amazon.cloud9.widgets.NavigationPaneMenuItem;
import com.amazon.cloud9.widgets.SidePanelLayout;

/**
 * Activity base-class that abstracts the presentation details of two major panels:
 * <ul>
 * <li> The left panel (navigation panel) contains the "Main Menu" which is a single expanded NavigationPaneMenu </li>
 * <li> The main panel holds the content set through {@link #setMainContent(int)}</li>
 * </ul>
 */
public class SidePanelActivity2 extends PoliciesActivity {

    /**
     * Assigned in onCreate and null before it, so every method that uses it must run after
     * onCreate.
     */
    private SidePanelLayout sidePanelLayout;

    public SidePanelActivity2() {
    }

    public SidePanelLayout getSidePanelLayout() {
        return sidePanelLayout;
    }

    /**
     * Closes the panel only when it is open; requires onCreate to have run.
     */
    public void closeLeftPanel() {
        SidePanelLayout.SidePanel leftPanel = sidePanelLayout.getLeftSidePanel();
        if (leftPanel.isOpened()) {
            leftPanel.close();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById can locate side_panel.
        setContentView(R.layout.sidepanel);
        sidePanelLayout = (SidePanelLayout) findViewById(R.id.side_panel);
        assert sidePanelLayout != null;
        // Must follow the assignment above, because setupTrendingCount attaches a listener to
        // sidePanelLayout.
        createNavigationMenu();
        // The click listener looks this up at click time, so it only has to be set before the user
        // can tap a menu item.
        setActivityChangeListener(new IntentActivityChangeListener(this));
    }

    /**
     * Sets the content layout resource that will be used as the container for all the page content.
     *
     * @param layoutRid
     *            Resource ID for the layout.
     */
    protected void setMainContent(int layoutRid) {
        // Inflates with the panel as parent so layout params resolve, but does not attach;
        // setMainContent attaches the view.
        View contentView = getLayoutInflater().inflate(layoutRid, (ViewGroup) sidePanelLayout, false);
        assert contentView != null;
        sidePanelLayout.setMainContent(contentView);
    }

    private final NavigationPane.OnNavigationMenuItemClickListener menuClickListener
        = new NavigationPane.OnNavigationMenuItemClickListener() {

        @Override
        public boolean onNavigationMenuItemClick(final NavigationPaneMenuItem item, View view) {
            final ActivityChangeListener listener = getActivityChangeListener();
            assert listener != null;
            // The panel is closed before dispatching, for every item including ones that end up
            // unhandled.
            sidePanelLayout.getLeftSidePanel().close();
            // Item ids are longs; menu items are added with int R.id values, so the cast keeps
            // them intact. Group headers carry -1 and match no branch.
            final int itemId = (int) item.getItemId();

            if (itemId == R.id.navigation_menu_item_most_visited) {
                listener.onOpenMostVisited();
            } else if (itemId == R.id.navigation_menu_item_bookmarks) {
                listener.onOpenBookmarks();
            } else if (itemId == R.id.navigation_menu_item_saved_pages) {
                listener.onOpenSavedPages();
            } else if (itemId == R.id.navigation_menu_item_downloads) {
                listener.onOpenDownloads();
            } else if (itemId == R.id.navigation_menu_item_history) {
                listener.onOpenHistory();
            } else if (itemId == R.id.navigation_menu_item_trending) {
                listener.onOpenTrending();
            } else if (itemId == R.id.navigation_menu_item_preferences) {
                listener.onOpenPreferences();
            } else if (itemId == R.id.navigation_menu_item_help) {
                listener.onOpenHelp();
            } else if (itemId == R.id.navigation_menu_item_send_feedback) {
                listener.onOpenSendFeedback();
            } else {
                // Unknown ids, including group headers, are reported as not handled.
                return false;
            }
            return true;
        }

    };

    private void createNavigationMenu() {
        final NavigationPane leftPanel = (NavigationPane) findViewById(R.id.left_panel);
        final NavigationPaneMenu navigationMenu = leftPanel.newNavigationPaneMenu();
        // Group headers use id -1 so clicks on them are never dispatched.
        navigationMenu.addItem(R.string.web_content, NavigationPaneMenu.MenuItemType.GROUP_HEADER, -1L);
        navigationMenu.addItem(R.string.most_visited, NavigationPaneMenu.MenuItemType.NORMAL, R.id.navigation_menu_item_most_visited);
        navigationMenu.addItem(R.string.bookmarks, NavigationPaneMenu.MenuItemType.NORMAL, R.id.navigation_menu_item_bookmarks);
        navigationMenu.addItem(R.string.saved_pages, NavigationPaneMenu.MenuItemType.NORMAL, R.id.navigation_menu_item_saved_pages);
        navigationMenu.addItem(R.string.downloads, NavigationPaneMenu.MenuItemType.NORMAL, R.id.navigation_menu_item_downloads);
        navigationMenu.addItem(R.string.history, NavigationPaneMenu.MenuItemType.NORMAL, R.id.navigation_menu_item_history);
        navigationMenu.addItem(R.string.trending, NavigationPaneMenu.MenuItemType.NORMAL, R.id.navigation_menu_item_trending);
        navigationMenu.addItem(R.string.more, NavigationPaneMenu.MenuItemType.GROUP_HEADER, -1L);
        navigationMenu.addItem(R.string.preferences, NavigationPaneMenu.MenuItemType.NORMAL, R.id.navigation_menu_item_preferences);
        navigationMenu.addItem(R.string.help, NavigationPaneMenu.MenuItemType.NORMAL, R.id.navigation_menu_item_help);
        navigationMenu.addItem(R.string.send_feedback, NavigationPaneMenu.MenuItemType.NORMAL, R.id.navigation_menu_item_send_feedback);
        // Must run after the trending item is added, or findItemById has nothing to return.
        setupTrendingCount(navigationMenu.findItemById(R.id.navigation_menu_item_trending));
        leftPanel.setNavigationMenu(navigationMenu);
        leftPanel.addMenuItemClickListener(menuClickListener);

    }

    private void setupTrendingCount(final NavigationPaneMenuItem menuItem) {
        sidePanelLayout.getLeftSidePanel().addListener(new SidePanelLayout.SidePanel.PanelListener() {

            @Override
            public void onSliding(SidePanelLayout.SidePanel panel) {
            }

            @Override
            public void onOpened(SidePanelLayout.SidePanel panel) {
                // In private mode the badge is cleared on every open and no unread count is
                // requested.
                if (BrowserState.getCurrentState() == BrowserState.PRIVATE) {
                    menuItem.setBadgeText(null);
                    return; // don't load unread articles in incognito
                }

                Managers.getTrendingManager().getUnreadCount().addListener(new AsyncFuture.AbstractListener<Integer>() {

                    @Override
                    public void onSuccess(Integer unreadArticleCount) {
                        // Only a positive count updates the badge and description; a null or 0
                        // result leaves them as they were.
                        if (unreadArticleCount != null && unreadArticleCount > 0) {
                            menuItem.setBadgeText(String.valueOf(unreadArticleCount));
                            Resources res = getResources();
                            // The description joins the trending label and the plural string; for
                            // 3 unread, the quantity form for 3 is used with 3 filled in.
                            menuItem.setContentDescription(res.getString(R.string.trending) +
                                    res.getQuantityString(R.plurals.trendingnow_unread_articles,
                                            unreadArticleCount, unreadArticleCount));
                        }
                    }
                });
            }

            @Override
            public void onClosed(SidePanelLayout.SidePanel panel) {
            }
        });
    }

}
