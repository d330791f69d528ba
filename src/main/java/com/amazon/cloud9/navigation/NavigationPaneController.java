/*
 * Builds the navigation menu inside a NavigationPane and turns item clicks into activity launches.
 * The constructor first registers a panel listener that refreshes the trending-now badge, then
 * fills the menu, which records the trending item, and then attaches the click listener. The badge
 * code reads trendingNowMenuItem only inside the panel's onOpened callback, so populateMenu has
 * already set it by then. Each launch either starts the target activity or, when that activity is
 * already showing, just closes the side panel.
 */
package com.amazon.cloud9.navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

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
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.cloud9.savedpages.SavedPagesActivity;
import com.amazon.cloud9.trendingnow.TrendingNowActivity;
import com.amazon.cloud9.widgets.NavigationPane;
import com.amazon.cloud9.widgets.NavigationPaneMenu;
import com.amazon.cloud9.widgets.NavigationPaneMenuItem;
import com.amazon.cloud9.widgets.SidePanelLayout;

import edu.umd.cs.findbugs.annotations.CheckForNull;

/**
 * Acts as the controller for the navigation pane.
 */
public class NavigationPaneController {

	private final NavigationPane pane;
	private final Activity activity;
	/**
	 * Set by populateMenu and read by the badge update, which checks it for null.
	 */
	@CheckForNull
	private NavigationPaneMenuItem trendingNowMenuItem;
	
	/**
	 * Null when the pane has no SidePanelLayout ancestor; the badge refresh and the
	 * close-on-same-screen step are then skipped.
	 */
	@CheckForNull
	private final SidePanelLayout.SidePanel sidePanel;

	@SuppressWarnings("synthetic-access")
	private final NavigationPane.OnNavigationMenuItemClickListener menuClickListener =
			new NavigationPane.OnNavigationMenuItemClickListener() {
		
		@Override
		public boolean onNavigationMenuItemClick(
				NavigationPaneMenuItem item, View v) {
			final long itemId = item.getItemId();
			
			// The ids compared here are the ones populateMenu assigns. Group headers use -1, which
			// matches no branch, so a tap on a header does nothing.
			if (itemId == R.id.navi_pane_most_visited) {
				launch(MostVisitedActivity.class);
			}
			else if (itemId == R.id.navi_pane_bookmarks) {
				launch(BookmarksActivity.class);
			}
			else if (itemId == R.id.navi_pane_saved_pages) {
				launch(SavedPagesActivity.class);
			}
			else if (itemId == R.id.navi_pane_downloads) {
				launch(DownloadsActivity.class);
			}
			else if (itemId == R.id.navi_pane_history) {
				launch(HistoryActivity.class);
			}
			else if (itemId == R.id.navi_pane_trending_now) {
				launch(TrendingNowActivity.class);
			}
			else if (itemId == R.id.navi_pane_preferences) {
				launch(Cloud9PreferenceActivity.class);
			}
			else if (itemId == R.id.navi_pane_help) {
				launch(HelpUtils.getCustomerServiceActivityIntent(activity));
			}
			// Reports every click as handled, including headers and unmatched ids.
			return true;
		}
	};
	
	public NavigationPaneController(final Activity activity,
			final NavigationPane pane,
			@CheckForNull final SidePanelLayout.SidePanel sidePanel) {
		this.activity = activity;
		this.pane = pane;
		this.sidePanel = sidePanel;
		
		initTrendingNowCountIfNeeded();
		populateMenu();
		
		this.pane.setMenuItemClickListener(menuClickListener);
	}
	
	@SuppressWarnings("boxing")
	private void launch(Class<? extends Activity> targetActivity) {
		// This needs an exact class match. For example, tapping Bookmarks while in
		// BookmarksActivity only closes the panel.
		if (!activity.getClass().equals(targetActivity)) {
			launch(new Intent(activity, targetActivity));
		} else if (sidePanel != null) {
			sidePanel.close();
		}
	}
	
	private void launch(Intent intent) {
		final boolean navigated =
				activity.startActivityIfNeeded(intent, -1);
		
		// The slide animation runs whether or not navigation happened.
		Animations.slideLeft(activity);
		
		// After a successful launch, any screen other than the browser finishes, so it leaves the
		// back stack while the browser stays.
		if (navigated && !(activity instanceof BrowserActivity)) {
			activity.finish();
		}
	}
	
	@SuppressWarnings("boxing")
	private void populateMenu() {
		final NavigationPaneMenu menu = this.pane.newNavigationPaneMenu();
		
		// Headers get the id -1, which the click listener ignores.
		menu.addItem(R.string.navigation_menu_web_content,
    		NavigationPaneMenu.MenuItemType.GROUP_HEADER,
    		-1);
		menu.addItem(R.string.most_visited_activity_label,
				NavigationPaneMenu.MenuItemType.NORMAL,
				R.id.navi_pane_most_visited);
		menu.addItem(R.string.bookmarks_activity_label,
				NavigationPaneMenu.MenuItemType.NORMAL,
    		R.id.navi_pane_bookmarks);
		// The saved-pages and trending items are added only when their feature flags are set.
		if (BrowserUiFeatures.ENABLE_SAVED_PAGES) {
		menu.addItem(R.string.saved_pages_activity_label,
				NavigationPaneMenu.MenuItemType.NORMAL,
				R.id.navi_pane_saved_pages);
		}
		menu.addItem(R.string.downloads_activity_label,
				NavigationPaneMenu.MenuItemType.NORMAL,
				R.id.navi_pane_downloads);
		menu.addItem(R.string.history_activity_label,
				NavigationPaneMenu.MenuItemType.NORMAL,
				R.id.navi_pane_history);
		if (BrowserPlatformFeatures.ENABLE_TRENDING_PAGES) {
			menu.addItem(R.string.trending_now_activity_label,
					NavigationPaneMenu.MenuItemType.NORMAL,
					R.id.navi_pane_trending_now);
		}
		menu.addItem(R.string.navigation_menu_about,
				NavigationPaneMenu.MenuItemType.GROUP_HEADER,
				-1);
    	
    	menu.addItem(R.string.preferences_activity_label,
    			NavigationPaneMenu.MenuItemType.NORMAL,
    			R.id.navi_pane_preferences);
    	menu.addItem(R.string.navigation_menu_help,
    			NavigationPaneMenu.MenuItemType.NORMAL,
    			R.id.navi_pane_help);
    	
    	this.pane.setMenu(menu);
    	
    	// Looked up after the menu is built. When trending is disabled, no item with this id was
    	// added.
    	this.trendingNowMenuItem = menu.findItemById(R.id.navi_pane_trending_now);
	}

	private void initTrendingNowCountIfNeeded() {
		if (this.sidePanel != null) {
			this.sidePanel.addListener(new SidePanelLayout.SidePanel.PanelListener() {
				
				@Override
				public void onSliding(SidePanelLayout.SidePanel panel) {
				}
				
				@Override
				public void onOpened(SidePanelLayout.SidePanel panel) {
					// The unread count is fetched on a background thread each time the panel
					// opens. AsyncTask then applies it on the UI thread in onPostExecute.
					new AsyncTask<Void, Void, Integer>() {
						@Override
						protected Integer doInBackground(final Void... params) {
							return BrowserProviderClient.getInstance().getNumberOfUnreadTrendingPages();
						}

						@Override
						protected void onPostExecute(final Integer result) {
							if (trendingNowMenuItem != null) {
								// A count of zero or less clears the badge; a count of 3 shows
								// "3".
								if (result <= 0) {
									trendingNowMenuItem.setBadgeText(null);
								} else {
									trendingNowMenuItem.setBadgeText(result.toString());
								}
							}
						}
					}.execute();	
				}
				
				// Only opening the panel triggers a refresh; closing and sliding are ignored.
				@Override
				public void onClosed(SidePanelLayout.SidePanel panel) {
				}
			});
		}
	}
}
