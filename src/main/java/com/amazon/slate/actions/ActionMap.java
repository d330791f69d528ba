/*
 * Builds the lookup tables that turn a clicked left panel or app menu item into an action. Each
 * overload creates a fresh HashMap keyed by an R.id and fills it with newly built action objects
 * bound to the activity it is given, so nothing is cached or shared between calls. The
 * SlateActivity overload registers eleven items, all tagged with the left panel source. The
 * CompositedSlateActivity overload registers ten: it has no reading list, wishlist or theme items,
 * but adds the reload, direct share and find-in-page menu commands.
 */
package com.amazon.slate.actions;

import com.amazon.slate.CompositedSlateActivity;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.metrics.MetricReporter;

import gen.base_module.R;

import java.util.HashMap;

/**
 * Abstract only as a holder for the two static factories; it has no instance members.
 */
public abstract class ActionMap {
    /**
     * This is the lookup for the specific actions. The keys are the R.id of the clicked item
     * (anchor view / drawer_list_item), and the values are the actions that this item
     * will launch.
     */
    @SuppressWarnings("unchecked")
    public static HashMap createActionMap(SlateActivity activity) {
        // The map is raw, so callers get Object values and must cast them to the type they run. A
        // put on a repeated key would replace the earlier entry, but every key here is distinct.
        HashMap mActions = new HashMap();

        mActions.put(
                R.id.action_private_browsing,
                new TabletTogglePrivateBrowsingAction(
                        activity,
                        SlateActionSource.LEFT_PANEL));

        mActions.put(
                R.id.action_bookmarks,
                new ViewBookmarksAction(
                        activity,
                        SlateActionSource.LEFT_PANEL));

        mActions.put(
                R.id.action_readinglist,
                new OpenReadinglistAction(
                        activity,
                        SlateActionSource.LEFT_PANEL));

        mActions.put(
                R.id.action_history,
                new HistoryAction(
                        activity,
                        SlateActionSource.LEFT_PANEL));

        mActions.put(
                R.id.action_view_wishlist,
                new ViewWishlistAction(
                        activity,
                        SlateActionSource.LEFT_PANEL));

        mActions.put(
                R.id.action_downloads,
                new DownloadsAction(
                        activity,
                        SlateActionSource.LEFT_PANEL));

        mActions.put(
                R.id.action_settings,
                new SettingsAction(
                        activity,
                        SlateActionSource.LEFT_PANEL));

        mActions.put(
                R.id.action_help_and_support,
                new HelpAndSupportAction(
                        activity,
                        SlateActionSource.LEFT_PANEL));

        // Feedback also takes an explicit MetricReporter with a LeftPanel prefix and the default
        // category resource id to preselect.
        mActions.put(
                R.id.action_send_feedback,
                new FeedbackAction(
                        activity,
                        FeedbackAction.DEFAULT_SELECTION_RES_ID,
                        SlateActionSource.LEFT_PANEL,
                        MetricReporter.withPrefixes("LeftPanel")));

        // Both theme items use ToggleDarkThemeAction and differ only in the boolean: true under
        // the dark theme id, false under the light theme id.
        mActions.put(
                R.id.action_use_dark_theme,
                new ToggleDarkThemeAction(
                        activity,
                        true,
                        SlateActionSource.LEFT_PANEL));

        mActions.put(
                R.id.action_use_light_theme,
                new ToggleDarkThemeAction(
                        activity,
                        false,
                        SlateActionSource.LEFT_PANEL));

        return mActions;
    }

    /**
     * The composited activity's table: the same left panel items, with the actions that work on
     * any browser activity (its private browsing toggle is the older one), and the commands of its
     * app menu.
     */
    @SuppressWarnings("unchecked")
    public static HashMap createActionMap(CompositedSlateActivity activity) {
        HashMap mActions = new HashMap();
        // Uses TogglePrivateBrowsingAction, which takes no source, in place of the tablet variant
        // used in the other overload.
        mActions.put(R.id.action_private_browsing, new TogglePrivateBrowsingAction(activity));
        mActions.put(R.id.action_bookmarks,
                new ViewBookmarksAction(activity, SlateActionSource.LEFT_PANEL));
        mActions.put(R.id.action_history, new HistoryAction(activity, SlateActionSource.LEFT_PANEL));
        mActions.put(R.id.action_downloads, new DownloadsAction(activity, SlateActionSource.LEFT_PANEL));
        mActions.put(R.id.action_settings, new SettingsAction(activity, SlateActionSource.LEFT_PANEL));
        mActions.put(R.id.action_help_and_support,
                new HelpAndSupportAction(activity, SlateActionSource.LEFT_PANEL));
        mActions.put(R.id.action_send_feedback,
                new FeedbackAction(activity, FeedbackAction.DEFAULT_SELECTION_RES_ID,
                        SlateActionSource.LEFT_PANEL, MetricReporter.withPrefixes("LeftPanel")));
        // Its app menu's commands.
        mActions.put(R.id.reload_menu_id, new StopReloadAction(activity));
        mActions.put(R.id.direct_share_menu_id, new DirectShareAction(activity));
        mActions.put(R.id.find_in_page_menu_id, new FindInPageAction(activity));
        return mActions;
    }
}
