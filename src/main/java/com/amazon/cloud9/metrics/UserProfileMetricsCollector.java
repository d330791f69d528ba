/*
 * Counts changes a user makes to their profile, settings and stored browsing data. Each handler
 * maps its event to a fixed metric name and calls triggerCountMetric. That method builds a new
 * Metrics object with Operation UserProfileChange and Source WebView, adds a count of 1 under that
 * name, and ends and closes it. Bookmark removals count only when the user deleted them.
 * Preference changes count for every key except privacy_clear_data. No state is kept between calls
 * apart from the factory.
 */
package com.amazon.cloud9.metrics;

import android.content.SharedPreferences;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.event.AllCookiesClearedEvent;
import com.amazon.cloud9.event.AllFormDataClearedEvent;
import com.amazon.cloud9.event.AllLocationAccessClearedEvent;
import com.amazon.cloud9.event.AllPasswordsClearedEvent;
import com.amazon.cloud9.event.BookmarkAddedEvent;
import com.amazon.cloud9.event.BookmarkEditedEvent;
import com.amazon.cloud9.event.BookmarkRemovedEvent;
import com.amazon.cloud9.event.RemoteDebuggingEnabledEvent;
import com.amazon.cloud9.history.AllHistoryClearedEvent;
import com.amazon.cloud9.history.UrlHistoryClearedEvent;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;
import com.google.common.annotations.VisibleForTesting;

import javax.measure.unit.Unit;

@NonnullByDefault
public class UserProfileMetricsCollector implements SharedPreferences.OnSharedPreferenceChangeListener,
        AllCookiesClearedEvent.Listener, AllFormDataClearedEvent.Listener,
        AllLocationAccessClearedEvent.Listener, AllPasswordsClearedEvent.Listener,
        BookmarkAddedEvent.Listener, BookmarkEditedEvent.Listener, BookmarkRemovedEvent.Listener,
        RemoteDebuggingEnabledEvent.Listener, AllHistoryClearedEvent.Listener,
        UrlHistoryClearedEvent.Listener {
    private static final String OPERATION = "UserProfileChange";
    private static final String METRIC_SOURCE = "WebView";

    /**
     * Package-visible so tests can check the exact counter names that are sent.
     */
    @VisibleForTesting
    static final String BOOKMARK_ADDED = "BookmarkAdded";
    @VisibleForTesting
    static final String BOOKMARK_EDITED = "BookmarkEdited";
    @VisibleForTesting
    static final String BOOKMARK_REMOVED = "BookmarkRemoved";
    @VisibleForTesting
    static final String REMOVE_URL_FROM_HISTORY = "RemoveURLFromHistory";
    @VisibleForTesting
    static final String CLEAR_HISTORY = "ClearHistory";
    @VisibleForTesting
    static final String CLEAR_PASSWORDS = "ClearPasswords";
    @VisibleForTesting
    static final String CLEAR_COOKIES = "ClearCookies";
    @VisibleForTesting
    static final String CLEAR_LOCATION_DATA = "ClearLocationData";
    @VisibleForTesting
    static final String CLEAR_FORM_DATA = "ClearFormData";
    @VisibleForTesting
    static final String RESET_TO_DEFAULTS = "ResetSettingsToDefaults";
    @VisibleForTesting
    static final String SETTING_CHANGED = "SettingChanged";
    @VisibleForTesting
    static final String ENABLE_REMOTE_DEBUGGING = "EnableRemoteDebugging";

    private final MetricsFactory metricsFactory;

    /**
     * The constructor registers nothing. Handlers only run once this object is added as a listener
     * to the event sources and to SharedPreferences.
     */
    public UserProfileMetricsCollector(MetricsFactory metricsFactory) {
        this.metricsFactory = metricsFactory;
    }

    @Override
    public void handle(BookmarkAddedEvent event) {
        triggerCountMetric(BOOKMARK_ADDED);
    }

    @Override
    public void handle(BookmarkEditedEvent event) {
        triggerCountMetric(BOOKMARK_EDITED);
    }

    @Override
    public void handle(BookmarkRemovedEvent event) {
        // Removals where isDeletedByUser is false emit nothing.
        if (event.isDeletedByUser()) {
            triggerCountMetric(BOOKMARK_REMOVED);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The literal is compared against the key, so a null key just counts as SettingChanged.
        // Changes to privacy_clear_data are not counted as a setting change.
        if (!"privacy_clear_data".equals(key)) {
            triggerCountMetric(SETTING_CHANGED);
        }
    }

    /**
     * Not tied to any listener interface. It runs only when called directly, and it counts one
     * reset regardless of how many settings change.
     */
    public void onResetToDefaults() {
        triggerCountMetric(RESET_TO_DEFAULTS);
    }

    @Override
    public void handle(UrlHistoryClearedEvent event) {
        triggerCountMetric(REMOVE_URL_FROM_HISTORY);
    }

    @Override
    public void handle(AllHistoryClearedEvent event) {
        triggerCountMetric(CLEAR_HISTORY);
    }

    @Override
    public void handle(AllPasswordsClearedEvent event) {
        triggerCountMetric(CLEAR_PASSWORDS);
    }

    @Override
    public void handle(AllCookiesClearedEvent event) {
        triggerCountMetric(CLEAR_COOKIES);
    }

    @Override
    public void handle(AllLocationAccessClearedEvent event) {
        triggerCountMetric(CLEAR_LOCATION_DATA);
    }

    @Override
    public void handle(AllFormDataClearedEvent event) {
        triggerCountMetric(CLEAR_FORM_DATA);
    }

    @Override
    public void handle(RemoteDebuggingEnabledEvent event) {
        triggerCountMetric(ENABLE_REMOTE_DEBUGGING);
    }

    /**
     * Each call uses its own Metrics object, so separate profile changes are sent as separate
     * units of work.
     */
    private void triggerCountMetric(final String metricName) {
        final Metrics metrics = metricsFactory.newMetrics();
        metrics.addProperty("Operation", OPERATION);
        metrics.addProperty("Source", METRIC_SOURCE);
        metrics.addCount(metricName, 1, Unit.ONE);

        MetricsUtil.endUnitOfWork(metrics, 0);
        metrics.close();
    }
}
