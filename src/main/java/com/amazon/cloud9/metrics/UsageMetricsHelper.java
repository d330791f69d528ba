/*
 * Counts menu and saved-page usage events for the app. Each count call takes a new Metrics object
 * from the factory and tags it with Operation and Source properties. It then adds a single count
 * of 1 named after the event and ends and closes the object. One shared instance is created by
 * initialize and fetched through getInstance, so initialize must run first. The asserts only check
 * that order when assertions are enabled. The menu helpers turn Android resource ids into entry
 * names to build the operation string.
 */
package com.amazon.cloud9.metrics;

import android.content.res.Resources;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;

import javax.measure.unit.Unit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper used to emit metrics for tracking usage of menu options.
 */
@NonnullByDefault
public class UsageMetricsHelper {
    public static final String MENU_USAGE_OPERATION_PREFIX = "MenuUsage";
    public static final String MENU_USAGE_SOURCE = "MenuUsage";
    public static final String MENU_ITEM_CLICK_METRIC = "MenuItemClick";
    public static final String MENU_ACCESS_METRIC = "MenuAccess";
    public static final String SAVED_PAGES_USAGE_SOURCE = "SavedPages";
    public static final String SAVED_PAGES_OPEN_OPERATION = SAVED_PAGES_USAGE_SOURCE + "Open";
    public static final String SAVED_PAGES_METRIC = "SavedPages";
    /**
     * Set once by initialize. Every caller of getInstance shares it.
     */
    private static UsageMetricsHelper instance;
    private final MetricsFactory metricsFactory;
    /**
     * Used only to turn menu group and item ids into resource entry names.
     */
    private Resources resources;
    private Logger log;

    private UsageMetricsHelper(final MetricsFactory metricsFactory, final Resources resources) {
        this.metricsFactory = metricsFactory;
        this.resources = resources;
        this.log = LoggerFactory.getLogger(UsageMetricsHelper.class);
    }

    public static void initialize(final MetricsFactory metricsFactory, final Resources resources) {
        // A second initialize call fails here only when assertions are on. Otherwise it silently
        // replaces the shared instance.
        assert (instance == null);
        instance = new UsageMetricsHelper(metricsFactory, resources);
    }

    public static UsageMetricsHelper getInstance() {
        // With assertions off, calling this before initialize returns null.
        assert (instance != null);
        return instance;
    }

    /**
     * Sends a metrics event for the item clicked by user.
     * @param source source view for metrics event.
     * @param operation to be associated with event.
     * @param event name for the event, such as click action.
     */
    public void count(final String source, final String operation, final String event) {
        // A new Metrics object per call, so separate events never share properties or counts.
        final Metrics metrics = metricsFactory.newMetrics();

        metrics.addProperty("Operation", operation);
        metrics.addProperty("Source", source);

        // The event name becomes the counter name, and its value is always exactly one unit.
        metrics.addCount(event, 1, Unit.ONE);

        // The unit of work is ended with a zero argument before the object is closed. Each count
        // call does this once for its own object.
        MetricsUtil.endUnitOfWork(metrics, 0);
        metrics.close();
    }

    public void countMenuItemClick(final int menuGroupId, final int menuItemId) {
        try {
            // Example: a group whose entry name is main_menu and an item named settings give the
            // operation MenuUsage_main_menu_settings with the counter MenuItemClick.
            count(UsageMetricsHelper.MENU_USAGE_SOURCE, UsageMetricsHelper.MENU_USAGE_OPERATION_PREFIX + "_"
                    + resources.getResourceEntryName(menuGroupId) + "_"
                    + resources.getResourceEntryName(menuItemId) , MENU_ITEM_CLICK_METRIC);
        } catch (final Resources.NotFoundException e) {
            // If either id has no resource entry, the lookup throws before count runs, so the
            // error is logged and no metric is sent.
            log.error(e.toString()); //This should never happen
        }
    }

    public void countMenuAccess(final int menuGroupId) {
        try {
            // Same as a click, but with only the group's entry name. For example, main_menu gives
            // the operation MenuUsage_main_menu with the counter MenuAccess.
            count(UsageMetricsHelper.MENU_USAGE_SOURCE, UsageMetricsHelper.MENU_USAGE_OPERATION_PREFIX + "_"
                    + resources.getResourceEntryName(menuGroupId) , MENU_ACCESS_METRIC);
        } catch (final Resources.NotFoundException e) {
            log.error(e.toString()); //This should never happen
        }
    }

}
