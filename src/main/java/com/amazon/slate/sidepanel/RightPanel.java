/*
 * Builds and shows the browser's end-side drawer menu of shortcuts, using the current tab's state
 * to decide which entries appear. createShortcutItems and createSettingsPaneItems each build a
 * fresh list of ShortcutItem objects. initialize hands those lists to a ShortcutAdapter for the
 * two RecyclerViews. The adapter binds each row, runs the item's action on click, records a click
 * metric and closes the drawer through closeRightPanel. Popup items (bookmarks and reading list)
 * instead open a menu, and that menu's listener does the work and closes the drawer. Nearly every
 * step unwraps the view's context to a SlateActivity, and closing the drawer needs the panel's
 * parent to be a DrawerLayout.
 */
package com.amazon.slate.sidepanel;

import J.N;

import android.content.Context;
import android.content.pm.ShortcutManager;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.amazon_retail.MarketplaceMap;
import com.amazon.components.assertion.DCheck;
import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.components.coralmetrics.Unit;
import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.experiments.Experiments;
import com.amazon.fireos.FireOsUtilities;
import com.amazon.reading_list.ReadingListBridge;
import com.amazon.reading_list.ReadingListBridge$ReadingListItem;
import com.amazon.slate.DarkModeUtils;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateContextUtilities;
import com.amazon.slate.actions.CloseAllTabsAction;
import com.amazon.slate.actions.DownloadsAction;
import com.amazon.slate.actions.EnterPrivateBrowsingAction;
import com.amazon.slate.actions.FeedbackAction;
import com.amazon.slate.actions.HelpAndSupportAction;
import com.amazon.slate.actions.HistoryAction;
import com.amazon.slate.actions.NewTabAction;
import com.amazon.slate.actions.OpenAddBookmarkDialogAction;
import com.amazon.slate.actions.OpenReadingModePreferencesAction;
import com.amazon.slate.actions.OpenReadinglistAction;
import com.amazon.slate.actions.OpenStarRatingFeedbackDialogAction;
import com.amazon.slate.actions.PinShortcutAction;
import com.amazon.slate.actions.PrintAction;
import com.amazon.slate.actions.RemoveBookmarkAction;
import com.amazon.slate.actions.SaveToReadingListAction;
import com.amazon.slate.actions.SettingsAction;
import com.amazon.slate.actions.SlateActionSource;
import com.amazon.slate.actions.TabletTogglePrivateBrowsingAction;
import com.amazon.slate.actions.ToggleDarkThemeAction;
import com.amazon.slate.actions.ToggleRequestDesktopAction;
import com.amazon.slate.actions.ViewBookmarksAction;
import com.amazon.slate.actions.ViewWishlistAction;
import com.amazon.slate.browser.SlateUrlConstants;
import com.amazon.slate.browser.SlateUrlUtilities;
import com.amazon.slate.browser.bookmark.BookmarkId;
import com.amazon.slate.browser.bookmark.ChromiumBookmarkModelAdapter;
import com.amazon.slate.collections.CollectionsPane;
import com.amazon.slate.feedback.FeedbackActivityDefault;
import com.amazon.slate.map.SlateMapClient;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.mostvisited.PinnedSitesProvider;
import com.amazon.slate.parentmonitoring.ParentMonitoringService;
import com.amazon.slate.parentmonitoring.ParentMonitoringService$InstanceHolder;
import com.amazon.slate.policy.SilkPinnedShortcutsExperimentPolicy;
import com.amazon.slate.policy.SilkPinnedShortcutsExperimentPolicy$LazyHolder;
import com.amazon.slate.preferences.PreferenceUtils;
import com.amazon.slate.utils.LocaleUtils;

import gen.base_module.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

import org.chromium.base.Callback;
import org.chromium.base.CallbackController;
import org.chromium.base.ThreadUtils;
import org.chromium.chrome.browser.ChromeTabbedActivity;
import org.chromium.chrome.browser.compositor.layouts.LayoutManagerImpl;
import org.chromium.chrome.browser.hub.HubManagerImpl;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tabmodel.SlateTabletTabModelSelector;
import org.chromium.components.browser_ui.accessibility.PageZoomUtils;
import org.chromium.components.dom_distiller.core.DomDistillerUrlUtils;

public class RightPanel extends LinearLayout {
    public static DrawerLayout sContainer;

    public NativeMetrics mMetrics;
    public LinearLayout mMainArea;
    /**
     * initialize only fills the shortcut and settings lists when these references are non-null;
     * this class never assigns them itself.
     */
    public RecyclerView mShortcutView;
    public RecyclerView mSettingsView;
    public RecyclerView mNewsAndShoppingShortcutView;
    public LayoutManagerImpl mLayoutStateProvider;
    /** The older design's inline disclaimer in the main area; this panel's layout shows none. */
    public View mDisclaimer;

    /**
     * Popup menu listeners emit counts through this reporter, with names such as
     * "BookmarkPopupShortcut.ViewBookmarks" under the "RightPanel" prefix.
     */
    public final MetricReporter mMetricReporter = MetricReporter.withPrefixes("RightPanel");
    /**
     * The bridge and its mNativeBridge handle are passed together into each N call that lists,
     * looks up or removes reading list entries.
     */
    public final ReadingListBridge mBridge = ReadingListBridge.get();
    public CallbackController mCallbackController = new CallbackController();

    /**
     * Base adapter shared by the panel's lists: it keeps the item list as given, a metrics
     * instance and a click metric name. It holds the panel only weakly, so an adapter left behind
     * does not keep the panel reachable; the click handler checks the reference for null before
     * closing.
     */
    public abstract static class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        public final ArrayList<ShortcutItem> mItems;
        public final NativeMetrics mMetrics;
        public final String mItemClickMetricName;
        public WeakReference<RightPanel> mRightPanelWeakRef;

        public Adapter(ArrayList<ShortcutItem> items, RightPanel rightPanel) {
            mItems = items;
            // The click metric name is this fixed text plus the row's position, so a click on the
            // fourth row counts under "none3".
            mItemClickMetricName = "none";
            mMetrics = Metrics.newInstance("RightPanel");
            mRightPanelWeakRef = new WeakReference<>(rightPanel);
        }

        /**
         * Called only after an item's action reports success, and before the adapter decides
         * whether to close the drawer.
         */
        public abstract void onItemClicked(ShortcutItem item);

        @Override
        public final int getItemCount() {
            // The count is read from the list that was passed in; the constructor does not copy
            // it, so it should not be changed after the adapter is set.
            return mItems.size();
        }
    }

    /**
     * An inner class rather than a static one, so it can reach RightPanel.this for the context
     * used to load colors.
     */
    public final class ShortcutAdapter extends Adapter<ShortcutViewHolder> {
        public ShortcutAdapter(ArrayList<ShortcutItem> items, RightPanel panel) {
            super(items, panel);
        }

        @Override
        public final ShortcutViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because the RecyclerView attaches row views itself.
            View rowView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.right_panel_shortcut_item, parent, false);
            final ShortcutViewHolder holder = new ShortcutViewHolder(rowView);

            Context context = RightPanel.this.getContext();
            // With no context, the holder is returned untouched, so its text and icon keep the
            // colors from the row layout.
            if (context == null) {
                return holder;
            }
            ColorStateList colorStateList =
                    ContextCompat.getColorStateList(context, R.color.default_text_color_list);
            // A color state list, not one color, so the text color can follow the row's state.
            holder.mShortcutTextView.setTextColor(colorStateList);

            colorStateList = ContextCompat.getColorStateList(context, R.color.default_text_color_list);
            // The icon tint is picked once, when the holder is created, from whether the dark mode
            // UI is running; rows created earlier keep their tint until the adapter is replaced.
            int tintColor = DarkModeUtils.isDarkModeUXRunning() ? R.color.private_icon_tint : R.color.public_icon_tint;
            ColorStateList iconColorStateList = ContextCompat.getColorStateList(context, tintColor);
            holder.mShortcutIconView.setImageTintList(iconColorStateList);

            return holder;
        }

        @Override
        public final void onBindViewHolder(final ShortcutViewHolder holder, int position) {
            final ShortcutItem item = mItems.get(position);
            final View itemView = holder.itemView;

            // The row view takes the item's resource id (for example R.id.right_panel_history), so
            // it can be found by that id.
            itemView.setId(item.mId);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When executeAction returns false, the click stops here: no metric, no
                    // onItemClicked and the drawer stays open.
                    if (!item.executeAction()) return;
                    if (mMetrics != null) {
                        // The position is read at click time with getBindingAdapterPosition, so
                        // the metric uses the row's current place in the adapter, not the position
                        // it had when it was bound.
                        mMetrics.addCount(
                                mItemClickMetricName + holder.getBindingAdapterPosition(), 1.0, Unit.NONE);
                    }
                    onItemClicked(item);
                    // Popup items leave the drawer open so their menu can show; their menu
                    // listeners close it once an option is handled.
                    if (!(item instanceof PopupShortcutItem)) {
                        RightPanel panel = mRightPanelWeakRef.get();
                        if (panel != null) panel.closeRightPanel();
                    }
                }
            });

            ShortcutItem shortcutItem = mItems.get(position);
            holder.mShortcutTextView.setText(shortcutItem.getTitleStr());
            holder.mShortcutIconView.setImageResource(shortcutItem.getIconRes());

            // Disabled rows are drawn at half opacity. The click listener is still attached, so
            // whether anything runs depends on executeAction.
            itemView.setAlpha(shortcutItem.mDisabled ? 0.5f : 1.0f);

            if (shortcutItem instanceof PopupShortcutItem) {
                PopupShortcutItem popupShortcutItem = (PopupShortcutItem) shortcutItem;
                // The anchor is reset on every bind, so a popup opens from the row view that shows
                // the item now, even after rows are recycled.
                popupShortcutItem.mAnchorView = itemView;
            }
        }

        @Override
        public final void onItemClicked(ShortcutItem item) {
            // Besides the item's own metric, this writes a log line such as "onClick -
            // RightPanel.HistoryShortcut".
            item.recordMetric();
            Log.i("cr_ShortcutItem", "onClick - RightPanel." + item.mMetricName);
        }
    }

    /**
     * Looks up the row's text and icon views once per holder, so binding does not search the view
     * tree again.
     */
    public static final class ShortcutViewHolder extends RecyclerView.ViewHolder {
        public final TextView mShortcutTextView;
        public final AppCompatImageView mShortcutIconView;

        public ShortcutViewHolder(View rowView) {
            super(rowView);
            mShortcutTextView = (TextView) rowView.findViewById(R.id.shortcut_text);
            mShortcutIconView = (AppCompatImageView) rowView.findViewById(R.id.shortcut_icon);
        }
    }

    /**
     * Constructor used when the panel is inflated from XML with attributes.
     */
    public RightPanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        KeyValueStoreManager store = KeyValueStoreManager$LazyHolder.INSTANCE;
    }

    // Returns the current tab of the hosting activity
    public final Tab getCurrentTab() {
        // Assumes the view's context unwraps to a SlateActivity; it throws NullPointerException
        // otherwise. The result may be null when there is no active tab.
        return SlateContextUtilities.unwrapSlateActivityFromContext(getContext())
                .getActivityTab();
    }

    /**
     * False when there is no current tab; otherwise true only when the tab's URL is a start page
     * URL.
     */
    public final boolean isStartPage() {
        final Tab tab = getCurrentTab();
        return tab != null && SlateUrlConstants.isStartPageUrl(tab.getUrl().getSpec());
    }

    /**
     * Two shapes of list. With isNewTabPage true, it returns only new tab, new private tab, close
     * all tabs and select tabs. Otherwise it builds, in a fixed order, bookmarks, reading list,
     * wishlist, history, downloads, the private browsing toggle, the desktop/mobile toggle, print
     * and the theme toggle, then adds pin, reading mode settings and zoom when their checks pass.
     * Tab state such as bookmark status is read once here, so a list shows the state from when it
     * was built.
     */
    public final ArrayList<ShortcutItem> createShortcutItems(boolean isNewTabPage) {
        ArrayList<ShortcutItem> items = new ArrayList<ShortcutItem>();
        ShortcutItem item;
        if (isNewTabPage) {
            String newTabTitle = getResources().getString(R.string.menu_new_tab);
            final NewTabAction newTabAction = new NewTabAction(
                    SlateContextUtilities.unwrapSlateActivityFromContext(getContext()),
                    "chrome://start-page/");
            item = new ShortcutItem(R.id.right_panel_new_tab, newTabTitle,
                    R.drawable.ic_add_box_rounded_corner,
                    new Runnable() {
                        @Override
                        public void run() {
                            newTabAction.run();
                            closeRightPanel();
                        }
                    }, "NewTabShortcut");
            items.add(item);

            String newPrivateTabTitle = getResources().getString(R.string.menu_new_private_tab);
            final EnterPrivateBrowsingAction enterPrivateBrowsingAction = new EnterPrivateBrowsingAction(
                    SlateContextUtilities.unwrapSlateActivityFromContext(getContext()));
            item = new ShortcutItem(R.id.right_panel_new_private_tab,
                    newPrivateTabTitle,
                    R.drawable.private_browsing_shortcut,
                    new Runnable() {
                        @Override
                        public void run() {
                            enterPrivateBrowsingAction.run();
                            closeRightPanel();
                        }
                    }, "NewPrivateTabShortcut");
            items.add(item);

            String closeAllTabsTitle = getResources().getString(R.string.menu_close_all_tabs);
            final CloseAllTabsAction closeAllTabsAction = new CloseAllTabsAction(
                    SlateContextUtilities.unwrapSlateActivityFromContext(getContext()));
            item = new ShortcutItem(R.id.right_panel_close_all_tabs,
                    closeAllTabsTitle, R.drawable.btn_close_white,
                    new Runnable() {
                        @Override
                        public void run() {
                            closeAllTabsAction.run();
                            closeRightPanel();
                        }
                    }, "CloseAllTabsShortcut");
            items.add(item);

            // Goes through the activity's menu and keyboard action handler with
            // R.id.menu_select_tabs, the same route a menu command takes.
            final Runnable selectRunnable = new Runnable() {
                @Override
                public void run() {
                    SlateContextUtilities.unwrapSlateActivityFromContext(getContext())
                            .onMenuOrKeyboardAction(R.id.menu_select_tabs, true);
                }
            };
            item = new ShortcutItem(R.id.right_panel_select_tabs,
                    getResources().getString(R.string.menu_select_tabs),
                    R.drawable.ic_select_check_box_24dp,
                    new Runnable() {
                        @Override
                        public void run() {
                            selectRunnable.run();
                            closeRightPanel();
                        }
                    }, "SelectTabsShortcut");
            items.add(item);
            // Returns early, so none of the page-specific items below appear on the new tab page
            // list.
            return items;
        }

        // Bookmarks
        if (!isStartPage() && !DomDistillerUrlUtils.isDistilledPage(getCurrentTab().getUrl().getSpec())) {
            String bookmarksTitle = getResources().getString(R.string.bookmarks_shortcut);
            ChromiumBookmarkModelAdapter bookmarkModel =
                    SlateContextUtilities.unwrapSlateActivityFromContext(getContext()).mBookmarkModel;
            PinnedSitesProvider pinnedSites = PinnedSitesProvider.getInitializedProvider();
            // Picks one of three menus. If pinned sites are ready and the tab's bookmark is among
            // the favorites folder's children, it uses the remove-favorite menu. Otherwise, if
            // there is no bookmark model or the tab has no bookmark, it uses the add menu. In all
            // other cases it uses the remove-bookmark menu. For example, a tab that is bookmarked
            // but not in favorites gets the remove-bookmark menu.
            int bookmarkMenuRes;
            if (pinnedSites.isReadyToUse()) {
                Tab tab = getCurrentTab();
                BookmarkId bookmarkId = pinnedSites.mBookmarkModel.getTabBookmarkId(tab);
                if (bookmarkId != null
                        && pinnedSites.mBookmarkModel.getChildIds(
                                pinnedSites.getFavoritesFolder(), false, true).contains(bookmarkId)) {
                    bookmarkMenuRes = R.menu.right_panel_bookmark_remove_favorite_menu;
                } else if (bookmarkModel == null || bookmarkModel.getTabBookmarkId(getCurrentTab()) == null) {
                    bookmarkMenuRes = R.menu.right_panel_bookmark_menu;
                } else {
                    bookmarkMenuRes = R.menu.right_panel_bookmark_remove_bookmark_menu;
                }
            } else if (bookmarkModel == null || bookmarkModel.getTabBookmarkId(getCurrentTab()) == null) {
                bookmarkMenuRes = R.menu.right_panel_bookmark_menu;
            } else bookmarkMenuRes = R.menu.right_panel_bookmark_remove_bookmark_menu;
            // Menu choices are handled by PopupMenuItemListener, which closes the drawer when it
            // handles one.
            item = new PopupShortcutItem(R.id.right_panel_bookmarks,
                    bookmarksTitle,
                    R.drawable.bookmarks_shortcut, bookmarkMenuRes, new PopupMenuItemListener(),
                    "BookmarkPopupShortcut");
        } else {
            item = new ShortcutItem(R.id.right_panel_bookmarks,
                    getResources().getString(R.string.bookmarks_shortcut),
                    R.drawable.bookmarks_shortcut, new ViewBookmarksAction(
                            SlateContextUtilities.unwrapSlateActivityFromContext(
                                getContext()), SlateActionSource.RIGHT_PANEL), "BookmarkShortcut");
        }
        items.add(item);

        // Readinglist
        if (!isStartPage() && !DomDistillerUrlUtils.isDistilledPage(getCurrentTab().getUrl().getSpec())) {
            item = new PopupShortcutItem(R.id.right_panel_reading_list,
                    getResources().getString(R.string.readinglist_shortcut),
                    R.drawable.readinglist_shortcut,
                    getReadingListItemForCurrentTabUrlIfItExists() != null
                            ? R.menu.right_panel_readinglist_remove_menu
                            : R.menu.right_panel_readinglist_menu,
                    new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            // An id not matched below returns false, which leaves the drawer open
                            // and tells PopupMenu the click was not handled.
                            int resId = menuItem.getItemId();
                            if ((resId == R.id.add_readinglist)) {
                                new SaveToReadingListAction(
                                    SlateContextUtilities.unwrapSlateActivityFromContext(
                                        getContext()),
                                    SlateActionSource.RIGHT_PANEL).run();
                                mMetricReporter.emitMetric(
                                        1, "ReadingListPopupShortcut.SaveToReadingList");
                            } else if (resId == R.id.view_readinglist) {
                                new OpenReadinglistAction(
                                    SlateContextUtilities.unwrapSlateActivityFromContext(
                                        getContext()),
                                    SlateActionSource.RIGHT_PANEL).run();
                                mMetricReporter.emitMetric(
                                        1, "ReadingListPopupShortcut.OpenReadingList");
                            } else if (resId == R.id.remove_readinglist) {
                                ReadingListBridge$ReadingListItem readingListItem =
                                        getReadingListItemForCurrentTabUrlIfItExists();
                                if (readingListItem != null) {
                                    // The removal outcome arrives later in the callback, which
                                    // emits a success or failure count depending on the Boolean it
                                    // receives.
                                    N.Mh0qt_t5(mBridge.mNativeBridge, mBridge, readingListItem.mId,
                                            new Callback<Boolean>() {
                                                @Override
                                                public void onResult(Boolean success) {
                                                    if (success) {
                                                        mMetricReporter.emitMetric(
                                                                1,
                                                                "ReadingListPopupShortcut.RemoveSuccess");
                                                    } else {
                                                        mMetricReporter.emitMetric(
                                                                1,
                                                                "ReadingListPopupShortcut.RemoveFailure");
                                                    }
                                                }
                                            });
                                }
                                // Emitted as soon as remove is chosen, whether or not an entry was
                                // found and before the removal result is known.
                                mMetricReporter.emitMetric(
                                        1, "ReadingListPopupShortcut.RemoveReadingList");
                            } else return false;
                            // Every handled option closes the drawer after its action has started.
                            closeRightPanel();
                            return true;
                        }
                    }, "ReadingListPopupShortcut");
        } else {
            item = new ShortcutItem(R.id.right_panel_reading_list,
                    getResources().getString(R.string.readinglist_shortcut),
                    R.drawable.readinglist_shortcut, new OpenReadinglistAction(
                            SlateContextUtilities.unwrapSlateActivityFromContext(getContext()),
                            SlateActionSource.RIGHT_PANEL), "ReadingListShortcut");
        }
        items.add(item);

        //wishlist
        String wishlistTitle = getResources().getString(R.string.wishlist_shortcut);
        // The wishlist action is built once, when the list is made, and the runnable reuses it on
        // each click.
        final ViewWishlistAction wishlistAction = new ViewWishlistAction(
                SlateContextUtilities.unwrapSlateActivityFromContext(getContext()),
                SlateActionSource.RIGHT_PANEL);
        item = new ShortcutItem(R.id.right_panel_wishlist,
                wishlistTitle,
                R.drawable.ic_wishlist,
                new Runnable() {
                    @Override
                    public void run() {
                        wishlistAction.run();
                        closeRightPanel();
                    }
                }, "WishlistShortcut");
        items.add(item);

        //history
        item = new ShortcutItem(R.id.right_panel_history,
                getResources().getString(R.string.history_shortcut),
                R.drawable.history_shortcut, new HistoryAction(
                        SlateContextUtilities.unwrapSlateActivityFromContext(
                                getContext()),
                        SlateActionSource.RIGHT_PANEL), "HistoryShortcut");
        items.add(item);

        //downloads
        String downloadsTitle = getResources().getString(R.string.downloads_shortcut);
        // Downloads uses unwrapActivityFromContext, unlike the other items, which use
        // unwrapSlateActivityFromContext.
        final DownloadsAction downloadsAction = new DownloadsAction(
                SlateContextUtilities.unwrapActivityFromContext(getContext()),
                SlateActionSource.RIGHT_PANEL);
        item = new ShortcutItem(R.id.right_panel_downloads,
                downloadsTitle,
                R.drawable.downloads_shortcut,
                new Runnable() {
                    @Override
                    public void run() {
                        downloadsAction.run();
                        closeRightPanel();
                    }
                }, "DownloadsShortcut");
        items.add(item);

        // private browsing
        final TogglePrivateBrowsingRightPanelItem privateBrowsingItem =
                new TogglePrivateBrowsingRightPanelItem(R.drawable.private_browsing_shortcut,
                        new TabletTogglePrivateBrowsingAction(
                            SlateContextUtilities.unwrapSlateActivityFromContext(
                                getContext()), SlateActionSource.RIGHT_PANEL),
                        getResources().getString(R.string.menu_new_private_tab),
                        getResources().getString(R.string.menu_view_private_tabs),
                        getResources().getString(R.string.menu_view_regular_tabs),
                        (SlateTabletTabModelSelector)
                            SlateContextUtilities.unwrapSlateActivityFromContext(
                                getContext()).mTabModelSelector);
        // While parent monitoring is enabled, the private browsing toggle is shown but disabled.
        if (ParentMonitoringService$InstanceHolder.INSTANCE.mParentMonitoringEnabled) {
            privateBrowsingItem.mDisabled = true;
        }
        items.add(privateBrowsingItem);

        // desktop/mobile sites
        final ToggleShortcutItem desktopSiteToggleShortcutItem =
                new ToggleShortcutItem(R.id.right_panel_toggle_desktop_sites,
                        getResources().getString(R.string.desktop_shortcut),
                        R.drawable.desktop_shortcut,
                        new ToggleRequestDesktopAction(
                            SlateContextUtilities.unwrapSlateActivityFromContext(
                                getContext())),
                        getResources().getString(R.string.mobile_shortcut),
                        R.drawable.mobile_shortcut,
                        new ToggleRequestDesktopAction(
                            SlateContextUtilities.unwrapSlateActivityFromContext(
                                getContext())),
                        getCurrentTab().getWebContents().getNavigationController().getUseDesktopUserAgent(),
                        "UserAgentToggleShortcut");
        // Switching between desktop and mobile sites is disabled on the start page, reading list
        // URLs and distilled pages.
        if (isStartPage()
                || SlateUrlUtilities.isReadinglistUrl(getCurrentTab().getUrl().getSpec())
                || DomDistillerUrlUtils.isDistilledPage(getCurrentTab().getUrl().getSpec())) {
            desktopSiteToggleShortcutItem.mDisabled = true;
        }
        items.add(desktopSiteToggleShortcutItem);

        // Print
        final ShortcutItem printItem = new ShortcutItem(R.id.right_panel_print,
                getResources().getString(R.string.print_shortcut), R.drawable.print_shortcut,
                new PrintAction(
                        SlateContextUtilities.unwrapSlateActivityFromContext(
                                getContext())), "PrintShortcut");
        // Print stays in the list on the start page but is disabled there.
        if (isStartPage()) {
            printItem.mDisabled = true;
        }
        items.add(printItem);

        // light/dark theme
        items.add(new ToggleShortcutItem(R.id.right_panel_toggle_theme,
                getResources().getString(R.string.use_dark_theme_shortcut), R.drawable.dark_mode_icon,
                new ToggleDarkThemeAction(
                    SlateContextUtilities.unwrapSlateActivityFromContext(getContext()),
                    true,
                    SlateActionSource.RIGHT_PANEL),
                getResources().getString(R.string.use_light_theme_shortcut),
                R.drawable.light_mode_icon,
                new ToggleDarkThemeAction(
                    SlateContextUtilities.unwrapSlateActivityFromContext(getContext()),
                    false,
                    SlateActionSource.RIGHT_PANEL),
                DarkModeUtils.isDarkModeUXRunning(), "DarkModeToggleShortcut"));

        // pin
        final SilkPinnedShortcutsExperimentPolicy shortcutPolicy =
                SilkPinnedShortcutsExperimentPolicy$LazyHolder.INSTANCE;
        Context policyContext = shortcutPolicy.mContext;
        // Under the "Weblab" treatment, the weblab check starts only when the system supports
        // pinned shortcuts and the locale is en-US.
        if (Experiments.isTreatment("SilkPinnedShortcuts", "Weblab")) {
            ShortcutManager weblabShortcutManager = policyContext.getSystemService(ShortcutManager.class);
            if (weblabShortcutManager != null
                    && weblabShortcutManager.isRequestPinShortcutSupported()
                    && LocaleUtils.isEnUSLocale()) {
                shortcutPolicy.mWeblabHandlerDelegate.startWeblabExperimentCheck();
            }
        }
        ShortcutManager shortcutManager = policyContext.getSystemService(ShortcutManager.class);
        // Pinning counts as supported only when a ShortcutManager exists, it accepts pin requests
        // and the locale is en-US.
        boolean pinShortcutsSupported = shortcutManager != null
                && shortcutManager.isRequestPinShortcutSupported()
                && LocaleUtils.isEnUSLocale();
        // The pin item is added either when pinning is supported and the "On" treatment is active,
        // or when isWeblabT1 is true. The second path does not repeat the support check.
        if ((pinShortcutsSupported && Experiments.isTreatment("SilkPinnedShortcuts", "On"))
                || shortcutPolicy.isWeblabT1()) {
            final ShortcutItem pinItem = new ShortcutItem(R.id.right_panel_pin_shortcut,
                    getResources().getString(R.string.pin_shortcut_shortcut),
                    R.drawable.pin_shortcut_shortcut,
                    new PinShortcutAction(
                            SlateContextUtilities.unwrapSlateActivityFromContext(
                                    getContext())), "PinShortcutShortcut");
            if (isStartPage()) {
                pinItem.mDisabled = true;
            }
            items.add(pinItem);
        }

        // Reading mode settings appear only while the current tab shows a distilled page.
        if (DomDistillerUrlUtils.isDistilledPage(getCurrentTab().getUrl().getSpec())) {
            item = new ShortcutItem(R.id.right_panel_reading_mode_settings,
                    getResources().getString(R.string.reading_view_settings),
                    R.drawable.reading_mode_settings_shortcut,
                    new OpenReadingModePreferencesAction(
                            SlateContextUtilities.unwrapSlateActivityFromContext(
                                getContext())), "ReadingModeSettingsShortcut");
            items.add(item);
        }

        // Zoom is routed through the activity's menu and keyboard action handler with
        // R.id.page_zoom_id, and then the drawer closes.
        if (PageZoomUtils.shouldShowZoomMenuItem()) {
            final Runnable zoomRunnable = new Runnable() {
                @Override
                public void run() {
                    SlateContextUtilities.unwrapSlateActivityFromContext(
                            getContext())
                            .onMenuOrKeyboardAction(R.id.page_zoom_id, true);
                }
            };
            item = new ShortcutItem(R.id.page_zoom_id,
                    getResources().getString(R.string.page_zoom_menu_title),
                    R.drawable.page_zoom,
                    new Runnable() {
                        @Override
                        public void run() {
                            zoomRunnable.run();
                            closeRightPanel();
                        }
                    }, "ZoomShortcut");
            items.add(item);
        }

        return items;
    }

    /**
     * Builds the settings pane list: settings first, then help (skipped on the new tab page), then
     * feedback when its checks pass, then star rating (skipped on the new tab page).
     */
    public final ArrayList<ShortcutItem> createSettingsPaneItems(boolean isNewTabPage) {
        ArrayList<ShortcutItem> items = new ArrayList<ShortcutItem>();
        ShortcutItem item;

        item = new ShortcutItem(R.id.right_panel_settings,
                getResources().getString(R.string.menu_settings), R.drawable.side_panel_settings_gear_icon,
                new SettingsAction(getContext(), SlateActionSource.RIGHT_PANEL), "SettingsShortcut");
        items.add(item);

        if (!isNewTabPage) {
            item = new ShortcutItem(R.id.right_panel_help_and_support,
                    getResources().getString(R.string.menu_help_and_support),
                    R.drawable.right_panel_help_icon,
                    new HelpAndSupportAction(getContext(), SlateActionSource.RIGHT_PANEL),
                    "HelpShortcut");
            items.add(item);
        }

        // Reset so the feedback check below only ever sees the feedback item, or null when there
        // is no activity.
        item = null;
        final ChromeTabbedActivity activity =
                SlateContextUtilities.unwrapSlateActivityFromContext(getContext());
        if (activity != null) {
            String feedbackTitle = getResources().getString(R.string.menu_feedback);
            FeedbackAction feedbackAction = new FeedbackAction(getContext(),
                    FeedbackAction.DEFAULT_SELECTION_RES_ID,
                    SlateActionSource.RIGHT_PANEL,
                    MetricReporter.withPrefixes("RightPanel"));
            String metricName = "FeedbackShortcutClicked";
            // Chooses the feedback metric name. If the hub has a CollectionsPane under id 6 whose
            // mLastLoadHint is 2, clicks count as "CollectionsFeedbackShortcutClicked"; otherwise
            // they count as "FeedbackShortcutClicked".
            HubManagerImpl hubManager = (HubManagerImpl) activity.mHubProvider.mHubManagerSupplier.get();
            if (hubManager != null) {
                CollectionsPane collectionsPane;
                collectionsPane = (CollectionsPane) hubManager.mPaneManager.getPaneForId(6);
                if (collectionsPane != null && collectionsPane.mLastLoadHint == 2) {
                    metricName = "CollectionsFeedbackShortcutClicked";
                }
            }
            item = new ShortcutItem(R.id.right_panel_send_feedback,
                    feedbackTitle,
                    R.drawable.right_panel_send_feedback_icon,
                    feedbackAction,
                    metricName) {};
        }

        // feedback button
        if (item != null) {
            final String[] issuePriorities = FeedbackActivityDefault.ISSUE_PRIORITIES;
            // Feedback is added only on an Amazon device and only when N.M8o2mdqG returns true.
            if (FireOsUtilities.isOnAmazonDevice() && N.M8o2mdqG()) {
                // When this runs off the UI thread, DCheck logs it and the check still continues.
                if (!ThreadUtils.runningOnUiThread()) {
                    DCheck.logException();
                }
                String preferredMarketplace = SlateMapClient.sCachedPreferredMarketplace;
                Map marketplaceMap = MarketplaceMap.MARKETPLACE_MAP;
                // equals is called on the literal, so a null cached marketplace counts as
                // different and the feedback item is added. Only that one marketplace id leaves it
                // out.
                if (!"AAHKV2X7AFYLW".equals(preferredMarketplace)) {
                    items.add(item);
                }
            }
        }

        // star rating
        if (!isNewTabPage) {
            final SlateActivity slactivity =
                    SlateContextUtilities.unwrapSlateActivityFromContext(getContext());
            item = null;
            if (slactivity != null) {
                item = new ShortcutItem(R.id.right_panel_star_rating,
                        getResources().getString(R.string.menu_star_rating_feedback),
                        R.drawable.right_panel_star_rating_feedback_icon,
                        new OpenStarRatingFeedbackDialogAction(slactivity), "StarRatingShortcut");
            }
            items.add(item);
        }

        return items;
    }

    /** Whether the user lets the panel show recommendations (set by the disclaimer's answer). */
    public static boolean isRecommendationEnabled() {
        return PreferenceUtils.getSharedPreference("RightPanelShowRecommendations", false);
    }

    /** Fills the shortcut and settings lists again, once the drawer has made them. */
    public final void initialize() {
        // Both builders get false, so these calls build the full page list and include help and
        // star rating.
        if (mShortcutView != null) {
            mShortcutView.setAdapter(new ShortcutAdapter(createShortcutItems(false), this));
        }
        if (mSettingsView != null) {
            mSettingsView.setAdapter(new ShortcutAdapter(createSettingsPaneItems(false), this));
        }
    }

    /**
     * The older design's suggested searches for the page: this panel has no area for them (their
     * controller, SuggestedSearchController, is not built), so there is nothing to start.
     */
    public final void initSuggestedSearch() {}

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // The main area comes from the inflated layout; DCheck asserts that it was found.
        mMainArea = (LinearLayout) findViewById(R.id.right_panel_main);
        DCheck.isNotNull(mMainArea);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // D-pad right closes the drawer and consumes the key. Any other key returns false and is
        // not passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            closeRightPanel();
            return true;
        }
        return false;
    }

    /**
     * Logs a NullPointerException thrown while dispatching a touch event instead of crashing.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result;
        try {
            result = super.dispatchTouchEvent(ev);
        } catch (NullPointerException npe) {
            DCheck.logException(npe.getMessage());
            result = false;
        }
        return result;
    }

    public final void closeRightPanel() {
        // The cast needs the panel's parent to be a DrawerLayout. The drawer at Gravity.END closes
        // with an animation.
        DrawerLayout container = (DrawerLayout) getParent();
        container.closeDrawer(Gravity.END, true /* animate */);
    }

    /**
     * Looks for the current URL in the reading list. It scans the items from N.MQuHTMoJ and takes
     * the first whose mOnlineUrl equals the tab's URL spec. If none matches, the result is
     * whatever N.MYILz$Cb returns for that URL.
     */
    public final ReadingListBridge$ReadingListItem getReadingListItemForCurrentTabUrlIfItExists() {
        String url = getCurrentTab().getUrl().getSpec();
        ReadingListBridge$ReadingListItem readingListItem;
        ReadingListBridge$ReadingListItem readingListItemTmp = null;
        ReadingListBridge$ReadingListItem[] readingListItems =
                (ReadingListBridge$ReadingListItem[]) N.MQuHTMoJ(mBridge.mNativeBridge, mBridge);
        int size = readingListItems.length;
        int index = 0;
        while (true) {
            if (index >= size) {
                readingListItem = null;
                break;
            }
            readingListItemTmp = readingListItems[index];
            if (readingListItemTmp.mOnlineUrl.equals(url)) {
                readingListItem = readingListItemTmp;
                break;
            } else index++;
        }
        if (readingListItem == null) {
            readingListItem = (ReadingListBridge$ReadingListItem) N.MYILz$Cb(mBridge.mNativeBridge, mBridge, url);
        }
        return readingListItem;
    }

    /**
     * Handles the five bookmark popup options. Each handled option closes the drawer, and an
     * unknown id returns false and leaves the drawer open.
     */
    private class PopupMenuItemListener implements PopupMenu.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            SlateActivity slateActivity = SlateContextUtilities.unwrapSlateActivityFromContext(getContext());
            int resId = menuItem.getItemId();
            if (resId == R.id.add_bookmark) {
                OpenAddBookmarkDialogAction addBookmarkAction =
                        new OpenAddBookmarkDialogAction(slateActivity);
                addBookmarkAction.run();
                mMetricReporter.emitMetric(
                        1, "BookmarkPopupShortcut.OpenAddBookmarkDialog");
            } else if (resId == R.id.view_bookmark) {
                new ViewBookmarksAction(slateActivity, SlateActionSource.RIGHT_PANEL).run();
                mMetricReporter.emitMetric(
                        1, "BookmarkPopupShortcut.ViewBookmarks");
            } else if (resId == R.id.remove_bookmark) {
                Tab tab = getCurrentTab();
                // When the activity or its bookmark model is null, a new
                // ChromiumBookmarkModelAdapter is used to look up the tab's bookmark id.
                ChromiumBookmarkModelAdapter bookmarkModel = slateActivity == null
                        ? null : slateActivity.mBookmarkModel;
                BookmarkId bookmarkToRemove =
                        (bookmarkModel == null ? new ChromiumBookmarkModelAdapter() : bookmarkModel)
                                .getTabBookmarkId(tab);
                new RemoveBookmarkAction(bookmarkToRemove).run();
            } else if (resId == R.id.pin_current_site) {
                // Pinning goes through the pinned sites provider. Its metric uses the default
                // metric name builder, not the panel's reporter.
                PinnedSitesProvider pinnedSites = PinnedSitesProvider.getInitializedProvider();
                pinnedSites.pinSiteFrom(getCurrentTab());
                MetricReporter.get(MetricReporter.DEFAULT_METRIC_NAME_BUILDER).emitMetric(
                        1, "PinnedSites.RightPanel.PinSite");
            } else if (resId == R.id.remove_favorite) {
                PinnedSitesProvider pinnedSites = PinnedSitesProvider.getInitializedProvider();
                Tab tab = getCurrentTab();
                // The favorite is removed by deleting the tab's bookmark id from the pinned sites
                // bookmark model.
                BookmarkId bookmarkId = pinnedSites.mBookmarkModel.getTabBookmarkId(tab);
                pinnedSites.mBookmarkModel.deleteBookmark(bookmarkId);
            } else return false;

            closeRightPanel();
            return true;
        }
    }
}
