/*
 * Keeps web-view geolocation permissions in step with a secure system setting that holds
 * space-separated origins. start registers a content observer on that setting and applies the
 * setting at once; each later change runs update on the main thread, and stop unregisters the
 * observer. allowedOrigins holds the origins this class last allowed, so update clears exactly
 * those removed from the setting and allows only the new ones.
 */
package com.amazon.cloud9.geolocation;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.amazon.android.webkit.AmazonWebKitFactories;

import java.util.HashSet;
import java.util.Set;

/**
 * Gives the origins that the device's settings allow geolocation for (a space-separated list)
 * the permission in the web views, and takes it back from the origins removed from the list,
 * for as long as it is started.
 */
public class SystemAllowGeolocationOrigins {

    private static final String ALLOWED_GEOLOCATION_ORIGINS = "allowed_geolocation_origins";

    private final Context context;
    private final Set<String> allowedOrigins = new HashSet<String>();
    /**
     * The handler on the main looper makes onChange, and so update, run on the main thread
     * whichever thread start is called from.
     */
    private final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(final boolean selfChange) {
            update();
        }
    };

    public SystemAllowGeolocationOrigins(final Context context) {
        this.context = context;
    }

    public void start() {
        context.getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor(ALLOWED_GEOLOCATION_ORIGINS), false, observer);
        // Applies the current value now, because the observer fires only on later changes.
        update();
    }

    /**
     * Permissions already granted are not cleared here; they stay until a later update removes
     * them.
     */
    public void stop() {
        context.getContentResolver().unregisterContentObserver(observer);
    }

    private void update() {
        final String setting = Settings.Secure.getString(context.getContentResolver(), ALLOWED_GEOLOCATION_ORIGINS);
        final Set<String> origins = new HashSet<String>();
        if (!TextUtils.isEmpty(setting)) {
            // The trim comes first so that leading whitespace gives no empty first element; for
            // example, " a.com  b.com" yields {a.com, b.com}.
            for (final String origin : setting.trim().split("\\s+")) {
                origins.add(origin);
            }
        }
        // Clears only origins that this class allowed before and that have left the setting;
        // origins never in allowedOrigins are not touched.
        for (final String origin : allowedOrigins) {
            if (!origins.contains(origin)) {
                AmazonWebKitFactories.getDefaultFactory().getGeolocationPermissions().clear(origin);
            }
        }
        for (final String origin : origins) {
            if (!allowedOrigins.contains(origin)) {
                AmazonWebKitFactories.getDefaultFactory().getGeolocationPermissions().allow(origin);
            }
        }
        // Replaces the remembered set so that the next update compares against this one; an empty
        // or missing setting leaves it empty once every earlier origin has been cleared.
        allowedOrigins.clear();
        allowedOrigins.addAll(origins);
    }
}
