/*
 * Builds its preference screen in code and fills it from two asynchronous engine queries: the
 * origins holding web storage and the origins holding a geolocation permission. Both callbacks
 * feed addWebsite, which keys each row by its origin, so an origin that both queries report gets a
 * single row. Tapping a row clears that origin's data and permission and removes the row.
 */
package com.amazon.cloud9.preference;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.amazon.android.webkit.AmazonGeolocationPermissions;
import com.amazon.android.webkit.AmazonValueCallback;
import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.android.webkit.AmazonWebKitFactory;
import com.amazon.android.webkit.AmazonWebStorage;

import java.util.Map;
import java.util.Set;

/**
 * The websites that keep data in the browser (web storage) or hold a location permission, one row
 * each; choosing a row clears that website's data and permission.
 */
public class WebsitePreferenceActivity extends Cloud9BasePreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is created and set before either query starts, because the callbacks add rows
        // to it and may run later.
        final PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        setPreferenceScreen(screen);

        final AmazonWebKitFactory factory = AmazonWebKitFactories.getDefaultFactory();
        factory.getWebStorage().getOrigins(new AmazonValueCallback<Map>() {
            @Override
            public void onReceiveValue(Map origins) {
                // A null map adds nothing; the screen still shows whatever the geolocation query
                // reports.
                if (origins != null) {
                    for (Object origin : origins.keySet()) {
                        addWebsite(screen, origin.toString());
                    }
                }
            }
        });
        factory.getGeolocationPermissions().getOrigins(new AmazonValueCallback<Set<String>>() {
            @Override
            public void onReceiveValue(Set<String> origins) {
                if (origins != null) {
                    for (String origin : origins) {
                        addWebsite(screen, origin);
                    }
                }
            }
        });
    }

    /**
     * findPreference matches by key, and the key is the origin, so an origin reported by both
     * queries is added only once, by whichever callback runs first.
     */
    private void addWebsite(final PreferenceScreen screen, final String origin) {
        if (screen.findPreference(origin) != null) {
            return;
        }
        final Preference website = new Preference(this);
        website.setKey(origin);
        website.setTitle(origin);
        website.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                final AmazonWebKitFactory factory = AmazonWebKitFactories.getDefaultFactory();
                final AmazonWebStorage webStorage = factory.getWebStorage();
                final AmazonGeolocationPermissions permissions = factory.getGeolocationPermissions();
                // Both kinds of data are cleared whichever query listed the origin. The row is
                // then dropped from the screen, and true marks the click as handled.
                webStorage.deleteOrigin(origin);
                permissions.clear(origin);
                screen.removePreference(preference);
                return true;
            }
        });
        screen.addPreference(website);
    }
}
