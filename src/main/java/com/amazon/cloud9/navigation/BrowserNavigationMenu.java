/*
 * A drawer list that shows the main destinations in two groups that stay expanded, and launches
 * the matching activity when a child is tapped. The entries are built once into a static list
 * shared by every instance, then wrapped in an adapter along with the selected item id read from
 * XML. Tapping the current item, or tapping the header while in the browsing activity, closes the
 * enclosing DrawerLayout instead of launching anything. Other navigation slides the host activity
 * left and, by default, finishes it.
 */
package com.amazon.cloud9.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ExpandableListView;

import com.amazon.cloud9.BrowserPlatformFeatures;
import com.amazon.cloud9.BrowserUiFeatures;
import com.amazon.cloud9.HelpUtils;
import com.amazon.cloud9.R;
import com.amazon.cloud9.animation.Animations;
import com.amazon.cloud9.bookmarks.BookmarksActivity;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.downloads.DownloadsActivity;
import com.amazon.cloud9.history.HistoryActivity;
import com.amazon.cloud9.mostvisited.MostVisitedActivity;
import com.amazon.cloud9.preference.Cloud9PreferenceActivity;
import com.amazon.cloud9.savedpages.SavedPagesActivity;
import com.amazon.cloud9.trendingnow.TrendingNowActivity;
import com.google.common.collect.ImmutableList;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BrowserNavigationMenu extends ExpandableListView {

    private static final Logger log = LoggerFactory.getLogger(BrowserNavigationMenu.class);

    /**
     * Returning true consumes group clicks, so the user cannot collapse the groups and they stay
     * expanded as set in the constructor.
     */
    private final ExpandableListView.OnGroupClickListener onGroupClickListener =
            new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView expandableListView, View view,
                        int groupPosition, long id) {
                    return true;
                }
            };

    private final ExpandableListView.OnChildClickListener onChildClickListener =
            new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView expandableListView, View view,
                        int groupPosition, int childPosition, long itemId) {
                    // Dispatch goes by the clicked view's id. The selected item is checked first,
                    // so tapping the screen the user is already on only closes the drawer instead
                    // of starting another copy of it.
                    int childId = view.getId();
                    if (adapter != null && childId == adapter.getSelectedItemId()) {
                        closeNavigationMenu();
                    } else if (childId == R.id.navigation_menu_bookmarks) {
                        startActivity(BookmarksActivity.class);
                    } else if (childId == R.id.navigation_menu_most_visited) {
                        startActivity(MostVisitedActivity.class);
                    } else if (childId == R.id.navigation_menu_saved_pages) {
                        startActivity(SavedPagesActivity.class);
                    } else if (childId == R.id.navigation_menu_downloads) {
                        startActivity(DownloadsActivity.class);
                    } else if (childId == R.id.navigation_menu_history) {
                        startActivity(HistoryActivity.class);
                    } else if (childId == R.id.navigation_menu_trending_now) {
                        startActivity(TrendingNowActivity.class);
                    } else if (childId == R.id.navigation_menu_settings) {
                        startActivity(Cloud9PreferenceActivity.class);
                    } else if (childId == R.id.navigation_menu_help) {
                        // Help opens the customer service screen without the slide animation and
                        // without finishing the host, unlike every other entry.
                        HelpUtils.startCustomerServiceActivity(getContext());
                    } else {
                        // An id matching no known entry is only logged, and the click is still
                        // reported as handled.
                        log.error("Unexpected navigation menu item clicked " + childId);
                    }
                    return true;
                }
            };

    private final OnClickListener onHeaderClickListener = new OnClickListener() {
        public void onClick(View v) {
            // The header acts as back to browsing: inside the browsing activity it just closes the
            // drawer, and anywhere else it launches that activity.
            if (activity instanceof BrowserActivity) {
                closeNavigationMenu();
            } else {
                startActivity(BrowserActivity.class);
            }
        }
    };

    /**
     * Static and filled once, so the feature flags and the help availability check are evaluated
     * only for the first menu created in the process. Later instances reuse the same list whatever
     * their context.
     */
    private static ImmutableList<BrowserNavigationMenuAdapter.NavigationMenuGroupItem> menuData;

    /**
     * Overwritten in the constructor, where a missing attribute defaults to true.
     */
    private boolean finishOnNavigation = false;

    @CheckForNull
    private Activity activity;
    @CheckForNull
    private BrowserNavigationMenuAdapter adapter;
    private final View headerView;

    public BrowserNavigationMenu(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public BrowserNavigationMenu(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        initializeMenuData(context);
        // The context must be an Activity or this cast throws ClassCastException; it is used for
        // inflation, launching and finishing.
        activity = (Activity) context;

        int selectedItemId;
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                R.styleable.BrowserNavigationMenu);
        // Attribute indices: 0 selected item, 1 finish on navigation
        try {
            // -1 stands for no selected item; the back to browsing button below is shown only when
            // an item id was supplied.
            selectedItemId = typedArray
                    .getResourceId(0, -1);
            finishOnNavigation = typedArray.getBoolean(
                    1, true);
        } finally {
            typedArray.recycle();
        }

        headerView = LayoutInflater.from(activity)
                .inflate(R.layout.browser_navigation_menu_header, this, false);
        headerView.setOnClickListener(onHeaderClickListener);

        if (selectedItemId != -1) {
            headerView.findViewById(R.id.back_to_browsing_button).setVisibility(VISIBLE);
        }
        addHeaderView(headerView);

        View footerView = LayoutInflater.from(activity)
                .inflate(R.layout.browser_navigation_menu_footer, this, false);

        // keep the footer from sending accessibility events
        footerView.setAccessibilityDelegate(new AccessibilityDelegate() {
            @Override
            public boolean onRequestSendAccessibilityEvent(ViewGroup host,
                    View child, AccessibilityEvent event) {
                return false;
            }
        });

        // Passing false makes the footer non-selectable, so it cannot be picked like a menu entry.
        addFooterView(footerView, null, false);

        // The adapter receives the shared menu data and the selected id; the child click handler
        // compares against that id through getSelectedItemId.
        adapter = new BrowserNavigationMenuAdapter(activity, menuData, selectedItemId);

        setAdapter(adapter);
        setBackgroundColor(getResources().getColor(R.color.browser_navigation_menu_item));
        setSelector(R.drawable.browser_navigation_menu_list_selector);
        setDrawSelectorOnTop(true);

        // Every group starts expanded, and because the group click listener consumes clicks, none
        // can be collapsed.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            expandGroup(i);
        }

        setOnGroupClickListener(onGroupClickListener);
        setOnChildClickListener(onChildClickListener);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                // Enter on the selected header triggers its click listener. Enter anywhere else
                // falls into the default case and is left to the list.
                if (getSelectedView() == headerView) {
                    headerView.performClick();
                    return true;
                }
                // Fall through on purpose
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Starts the target from this view's context, then plays the slide-left transition on the host
     * and finishes the host when finishOnNavigation is true, which is the default.
     */
    private void startActivity(Class<?> activityClass) {
        Context context = getContext();
        context.startActivity(new Intent(context, activityClass));
        if (activity != null) {
            Animations.slideLeft(activity);
            if (finishOnNavigation) {
                activity.finish();
            }
        }
    }

    private void closeNavigationMenu() {
        // Walks up the view tree to the nearest DrawerLayout ancestor, not just the direct parent,
        // and closes all its drawers; if none is found, it only logs an error.
        for (ViewParent viewParent = getParent(); viewParent != null;
             viewParent = viewParent.getParent()) {
            if (viewParent instanceof DrawerLayout) {
                ((DrawerLayout) viewParent).closeDrawers();

                return;
            }
        }

        log.error("Cannot close the navigation menu if not inside a DrawerLayout");
    }

    private static void initializeMenuData(Context context) {
        if (menuData == null) {
            ImmutableList.Builder<BrowserNavigationMenuAdapter.NavigationMenuChildItem>
                    webContentChildren =
                    ImmutableList.builder();
            // The first child of each group uses the first_child layout, and the rest share the
            // common child layout.
            webContentChildren.add(new BrowserNavigationMenuAdapter.NavigationMenuChildItem(
                    R.id.navigation_menu_most_visited, R.layout.browser_navigation_menu_first_child,
                    R.string.most_visited_activity_label));
            webContentChildren.add(new BrowserNavigationMenuAdapter.NavigationMenuChildItem(
                    R.id.navigation_menu_bookmarks, R.layout.browser_navigation_menu_child,
                    R.string.bookmarks_activity_label));
            // Optional entries depend on feature flags; with both flags off, the web content group
            // holds most visited, bookmarks, downloads and history.
            if (BrowserUiFeatures.ENABLE_SAVED_PAGES) {
                webContentChildren.add(new BrowserNavigationMenuAdapter.NavigationMenuChildItem(
                        R.id.navigation_menu_saved_pages, R.layout.browser_navigation_menu_child,
                        R.string.saved_pages_activity_label));
            }
            webContentChildren.add(new BrowserNavigationMenuAdapter.NavigationMenuChildItem(
                    R.id.navigation_menu_downloads, R.layout.browser_navigation_menu_child,
                    R.string.downloads_activity_label));
            webContentChildren.add(new BrowserNavigationMenuAdapter.NavigationMenuChildItem(
                    R.id.navigation_menu_history, R.layout.browser_navigation_menu_child,
                    R.string.history_activity_label));
            if (BrowserPlatformFeatures.ENABLE_TRENDING_PAGES) {
                webContentChildren.add(new BrowserNavigationMenuAdapter.NavigationMenuChildItem(
                        R.id.navigation_menu_trending_now, R.layout.browser_navigation_menu_child,
                        R.string.trending_now_activity_label));
            }
            BrowserNavigationMenuAdapter.NavigationMenuGroupItem webContent =
                    new BrowserNavigationMenuAdapter.NavigationMenuGroupItem(
                            R.id.navigation_menu_web_content,
                            R.layout.browser_navigation_menu_group,
                            R.string.navigation_menu_web_content,
                            R.string.navigation_menu_web_content_content_description,
                            webContentChildren.build());

            ImmutableList.Builder<BrowserNavigationMenuAdapter.NavigationMenuChildItem>
                    aboutChildren =
                    ImmutableList.builder();
            aboutChildren.add(new BrowserNavigationMenuAdapter.NavigationMenuChildItem(
                    R.id.navigation_menu_settings, R.layout.browser_navigation_menu_first_child,
                    R.string.preferences_activity_label));
            // Help is included only if the customer service screen can be started at the time the
            // list is first built.
            if (HelpUtils.canStartCustomerServiceActivity(context)) {
                aboutChildren.add(new BrowserNavigationMenuAdapter.NavigationMenuChildItem(
                        R.id.navigation_menu_help, R.layout.browser_navigation_menu_child,
                        R.string.navigation_menu_help));
            }
            BrowserNavigationMenuAdapter.NavigationMenuGroupItem about =
                    new BrowserNavigationMenuAdapter.NavigationMenuGroupItem(
                            R.id.navigation_menu_about,
                            R.layout.browser_navigation_menu_group,
                            R.string.navigation_menu_about,
                            R.string.navigation_menu_about_content_description,
                            aboutChildren.build());

            // Group order here is display order: web content first, then about.
            menuData = ImmutableList.of(webContent, about);
        }
    }
}
