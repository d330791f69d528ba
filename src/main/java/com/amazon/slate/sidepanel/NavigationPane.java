/*
 * Shows a five-column grid of browser shortcuts (back, forward, home, find in page, share) and
 * keeps each one's enabled state in step with the activity's current tab. Nothing is built at
 * inflation. The first time the pane becomes visible, it creates the items and the nested Adapter.
 * Every time it becomes visible, it finds the cached items by their localized titles and
 * recomputes their disabled flags from canGoBack, canGoForward, canFindInPage and canShare. The
 * Adapter binds each ShortcutItem to a ViewHolder and dims disabled cells. On click, it runs the
 * item's action and records a metric only if the action ran.
 */
package com.amazon.slate.sidepanel;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.slate.DarkModeUtils;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateContextUtilities;
import com.amazon.slate.actions.NavigateBackAction;
import com.amazon.slate.actions.NavigateForwardAction;
import com.amazon.slate.actions.NavigateHomeAction;
import com.amazon.slate.actions.ShareAction;
import com.amazon.slate.browser.SlateUrlConstants;
import com.amazon.slate.browser.SlateUrlUtilities;

import gen.base_module.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.chromium.chrome.browser.tab.Tab;

/** Provides Navigation actions as a shortcut within the right panel. */
public class NavigationPane extends RecyclerView {

    /**
     * Only the layout inflation constructor exists; items and the adapter are created lazily in
     * onVisibilityChanged, not here.
     */
    public NavigationPane(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Resolves the hosting SlateActivity from the view's context on each call rather than caching
     * it; every tab lookup and action in this file goes through it.
     */
    public final SlateActivity getChromeActivity() {
        return SlateContextUtilities.unwrapSlateActivityFromContext(getContext());
    }

    /**
     * Find in page is offered for any page except the start page and the reading list. With no
     * current tab, neither URL check applies, so the result is true. For example, a start page URL
     * returns false at the first check, before the tab is read a second time.
     */
    public final boolean canFindInPage() {
        Tab currentTab = getChromeActivity().mActivityTabProvider.mObject;
        if (currentTab != null && SlateUrlConstants.isStartPageUrl(currentTab.getUrl().getSpec()))
            return false;

        currentTab = getChromeActivity().mActivityTabProvider.mObject;
        if (currentTab != null && SlateUrlUtilities.isReadinglistUrl(currentTab.getUrl().getSpec()))
            return false;

        return true;
    }

    /**
     * Unlike canFindInPage, a missing tab makes sharing unavailable; otherwise isUrlShareable
     * decides from the URL spec.
     */
    public final boolean canShare() {
        Tab currentTab = getChromeActivity().mActivityTabProvider.mObject;
        return currentTab != null &&
                SlateUrlUtilities.isUrlShareable(currentTab.getUrl().getSpec());
    }

    /**
     * Does nothing when the pane is hidden. Each time it becomes visible, it makes sure the
     * adapter exists and then refreshes the disabled flags, because the current tab may have
     * navigated or changed while the pane was not shown.
     */
    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        if (visibility == VISIBLE) {
            if (getAdapter() == null) { // first time
                // Five columns hold the five shortcuts added below in a single row.
                setLayoutManager(new GridLayoutManager(getContext(), /*numColumns=*/5));

                // Order matters: each disabled check below flags items.get(items.size() - 1), so
                // it must come right after the add of the item it belongs to.
                ArrayList<ShortcutItem> items = new ArrayList<>();

                items.add(new ShortcutItem(R.id.right_panel_nav_back,
                        getResources().getString(R.string.accessibility_menu_back),
                        R.drawable.back_arrow, new NavigateBackAction(getChromeActivity()),
                        "NavigateBackShortcut"));

                Tab currentTab = getChromeActivity().mActivityTabProvider.mObject;
                // With no tab, back starts disabled; forward follows the same rule below.
                if (currentTab == null || !currentTab.canGoBack()) {
                    items.get(items.size() - 1).mDisabled = true;
                }

                items.add(new ShortcutItem(R.id.right_panel_nav_forward,
                        getResources().getString(R.string.accessibility_menu_forward),
                        R.drawable.forward_arrow, new NavigateForwardAction(getChromeActivity()),
                        "NavigateForwardShortcut"));

                currentTab = getChromeActivity().mActivityTabProvider.mObject;
                if (currentTab == null || !currentTab.canGoForward()) {
                    items.get(items.size() - 1).mDisabled = true;
                }

                items.add(new ShortcutItem(R.id.right_panel_nav_home,
                        getResources().getString(R.string.toolbar_home),
                        R.drawable.navigate_home, new NavigateHomeAction(getChromeActivity()),
                        "NavigateHomeShortcut"));

                // The action is a lambda that goes through the activity's menu handler with
                // R.id.find_in_page_id and false, rather than a dedicated action class.
                items.add(new ShortcutItem(R.id.right_panel_find_in_page,
                        getResources().getString(R.string.accessibility_find_in_page),
                        R.drawable.find_shortcut,
                        ()
                                -> getChromeActivity().onMenuOrKeyboardAction(
                                        R.id.find_in_page_id, false),
                        "FindInPageShortcut"));

                if (!canFindInPage()) {
                    items.get(items.size() - 1).mDisabled = true;
                }

                items.add(new ShortcutItem(R.id.right_panel_share,
                        getResources().getString(R.string.menu_share_page), R.drawable.share_shortcut,
                        new ShareAction(getChromeActivity()), "ShareShortcut"));

                if (!canShare()) {
                    items.get(items.size() - 1).mDisabled = true;
                }

                // Once the adapter is set, getAdapter() is no longer null, so this branch runs
                // only once. The refresh below also runs on this same call and recomputes the
                // flags just set.
                setAdapter(new Adapter(this, items));
            }

            // Always update the state of menu items
            Adapter navigationPaneAdapter = (Adapter) getAdapter();
            // The cast relies on the adapter having been set by the branch above.
            if (navigationPaneAdapter != null) {
                ArrayList<ShortcutItem> cachedItems = navigationPaneAdapter.mItems;

                // Items are found by comparing getTitleStr() with the same localized strings used
                // at creation, so an item's title and the string resource here must stay
                // identical. If no title matches, that item is left unchanged.
                String backButtonDesc =
                        getResources().getString(R.string.accessibility_menu_back);
                ShortcutItem backItem = null;
                for (ShortcutItem item : cachedItems) {
                    if (item.getTitleStr().equals(backButtonDesc)) {
                        backItem = item;
                        break;
                    }
                }

                // Re-reads the tab: the flag is cleared when the tab can go back, and set when it
                // cannot or there is no tab.
                if (backItem != null) {
                    Tab tab = getChromeActivity().mActivityTabProvider.mObject;
                    if (tab != null && tab.canGoBack()) {
                        backItem.mDisabled = false;
                    } else {
                        backItem.mDisabled = true;
                    }
                }

                String forwardButtonDesc =
                        getResources().getString(R.string.accessibility_menu_forward);
                ShortcutItem forwardItem = null;
                for (ShortcutItem item : cachedItems) {
                    if (item.getTitleStr().equals(forwardButtonDesc)) {
                        forwardItem = item;
                        break;
                    }
                }

                if (forwardItem != null) {
                    Tab tab = getChromeActivity().mActivityTabProvider.mObject;
                    if (tab != null && tab.canGoForward()) {
                        forwardItem.mDisabled = false;
                    } else {
                        forwardItem.mDisabled = true;
                    }
                }

                // Home is skipped here; it is never disabled, so it keeps its initial enabled
                // state.
                String findInPageButtonDesc =
                        getResources().getString(R.string.accessibility_find_in_page);
                ShortcutItem findInPageItem = null;
                for (ShortcutItem item : cachedItems) {
                    if (item.getTitleStr().equals(findInPageButtonDesc)) {
                        findInPageItem = item;
                        break;
                    }
                }

                if (findInPageItem != null) {
                    if (canFindInPage()) {
                        findInPageItem.mDisabled = false;
                    } else {
                        findInPageItem.mDisabled = true;
                    }
                }

                String shareButtonDesc = getResources().getString(R.string.menu_share_page);
                ShortcutItem shareItem = null;
                for (ShortcutItem item : cachedItems) {
                    if (item.getTitleStr().equals(shareButtonDesc)) {
                        shareItem = item;
                        break;
                    }
                }

                if (shareItem != null) {
                    if (canShare()) {
                        shareItem.mDisabled = false;
                    } else {
                        shareItem.mDisabled = true;
                    }
                }

                // The flags were changed in place on the item objects the adapter holds, so a full
                // rebind is needed for onBindViewHolder to reapply the alpha.
                navigationPaneAdapter.notifyDataSetChanged();
            }
        }
    }

    /** Lowest level view holder for the contents of this pane. */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public final AppCompatImageView mNavigationIconView;

        public ViewHolder(View view) {
            super(view);
            mNavigationIconView = view.findViewById(R.id.navigation_icon);
        }
    }

    /**
     * Binds ShortcutItems to single-icon cells. The item list (mItems) and mRightPanelWeakRef are
     * inherited from the RightPanel.Adapter base, which receives the items and null.
     */
    public static final class Adapter extends RightPanel.Adapter<RecyclerView.ViewHolder> {
        private static final String TAG = "cr_ShortcutItem";

        private final NavigationPane navigationPane;
        /**
         * Starts as an empty reference and is replaced by each newly created holder.
         */
        private WeakReference<ViewHolder> mNavigationButtonViewHolderRef = new WeakReference<>(null);

        public Adapter(NavigationPane navigationPane, ArrayList<ShortcutItem> cachedItems) {
            super(cachedItems, null);
            this.navigationPane = navigationPane;
        }

        /**
         * Called from the click listener in onBindViewHolder after executeAction returns true. It
         * records the item's histogram and logs its metric name.
         */
        @Override
        public void onItemClicked(ShortcutItem item) {
            item.recordMetric();
            Log.i(TAG, "onClick - RightPanel." + item.mMetricName);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view =
                    inflater.inflate(R.layout.right_panel_navigation_item, parent, false);
            ViewHolder holder = new ViewHolder(view);
            Context context = navigationPane.getContext();
            if (null != context) {
                // Set the color of the icons to ensure visibility.
                ColorStateList colorStateList = ContextCompat.getColorStateList(context,
                        DarkModeUtils.isDarkModeUXRunning() ? R.color.private_icon_tint
                                : R.color.public_icon_tint);
                holder.mNavigationIconView.setImageTintList(colorStateList);
            }

            // Each new holder refreshes the right panel reference by looking it up by id from the
            // pane's root view. The reference is weak, so the adapter does not keep that view
            // alive.
            mRightPanelWeakRef =
                    new WeakReference<>((RightPanel) navigationPane.getRootView().findViewById(
                            R.id.right_panel));
            mNavigationButtonViewHolderRef = new WeakReference<>(holder);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder navButtonHolder = (ViewHolder) holder;
            ShortcutItem item = mItems.get(position);

            // Gives the cell the item's id, such as R.id.right_panel_nav_back, so the cell can be
            // found by that id.
            navButtonHolder.itemView.setId(item.mId);

            // The listener captures the item object itself, so it sees later changes to mDisabled.
            // A disabled item's executeAction returns false, and no metric is recorded.
            navButtonHolder.itemView.setOnClickListener(v -> {
                if (item.executeAction()) {
                    onItemClicked(item);
                }
            });

            ShortcutItem displayedItem = mItems.get(position);
            navButtonHolder.mNavigationIconView.setImageResource(displayedItem.getIconRes());
            navButtonHolder.mNavigationIconView.setContentDescription(displayedItem.getTitleStr());

            // Disabled cells stay clickable but are drawn at 20% opacity. The else branch restores
            // full opacity because holders are reused across items.
            if (displayedItem.mDisabled) {
                navButtonHolder.itemView.setAlpha(0.2f);
            } else {
                navButtonHolder.itemView.setAlpha(1.0f);
            }
        }
    }
}
