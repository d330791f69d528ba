/*
 * Keeps web pages' location permissions as one static set of allowed origins, served through a
 * single GeolocationPermissions instance whose callbacks answer synchronously on the caller's
 * thread; getInstance hands out that instance, and reset empties the set.
 */
package com.amazon.cloud9;

import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;

import java.util.HashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Robolectric has no web view provider, so the platform's location permissions of web pages
 * (GeolocationPermissions.getInstance) are kept here: the origins allowed, answered at once.
 */
@Implements(GeolocationPermissions.class)
public class GeolocationPermissionsShadow {

    /**
     * Shared by every caller of getInstance; it keeps its origins across tests unless reset runs.
     */
    private static final Set<String> allowed = new HashSet<>();

    private static final GeolocationPermissions INSTANCE = new GeolocationPermissions() {
        @Override
        public void getOrigins(ValueCallback<Set<String>> callback) {
            // A copy, so a caller changing the answer leaves the stored origins unchanged.
            callback.onReceiveValue(new HashSet<>(allowed));
        }

        @Override
        public void getAllowed(String origin, ValueCallback<Boolean> callback) {
            callback.onReceiveValue(allowed.contains(origin));
        }

        @Override
        public void allow(String origin) {
            allowed.add(origin);
        }

        @Override
        public void clear(String origin) {
            allowed.remove(origin);
        }

        @Override
        public void clearAll() {
            allowed.clear();
        }
    };

    @Implementation
    protected static GeolocationPermissions getInstance() {
        // Always the same instance, so origins allowed through one caller show up for every other.
        return INSTANCE;
    }

    @Resetter
    public static void reset() {
        allowed.clear();
    }
}
