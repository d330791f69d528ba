/*
 * Starts the browser on one page, then stores a history entry, a cookie, a location grant and an
 * HTTP auth password. It drives the settings' clear-data dialog three times through clear: with
 * four kinds ticked, with none, and with all six. Each run builds a fresh settings activity opened
 * on the clear-data preference, sets the dialog's checkboxes to the wanted rows and confirms. The
 * checks read the provider, CookieManager, WebViewDatabase and GeolocationPermissions, and the
 * preference's stored choice and enabled state.
 */
package com.amazon.cloud9.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebViewDatabase;

import com.amazon.cloud9.AndroidBackedFireBrowserApplication;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.GeolocationPermissionsShadow;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.provider.BrowserProviderClient;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Clearing browsing data from the settings: each chosen kind is gone, the others stay. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AndroidBackedFireBrowserApplication.class,
        shadows = {FrameDelayShadowValueAnimator.class, GeolocationPermissionsShadow.class})
public class ClearDataJobTest {
    // The same URL serves as the loaded page and the cookie's URL; the location grant uses the
    // origin without the trailing slash.
    private static final String PAGE = "http://example.com/";

    @Test
    public void chosenBrowsingDataIsClearedAndAnEmptyChoiceIsRefused() {
        Context context = RuntimeEnvironment.getApplication();
        BrowserActivity browser = Browsers.start(PAGE).get();
        Browsers.loadPage(browser.getCurrentTab(), PAGE, "Example");
        CookieManager.getInstance().setCookie(PAGE, "session=1");
        GeolocationPermissions.getInstance().allow("http://example.com");
        WebViewDatabase.getInstance(context).setHttpAuthUsernamePassword("example.com", "realm", "user", "secret");
        // One unbookmarked visit, from the page load.
        assertEquals(1, BrowserProviderClient.getInstance().getUnbookmarkedHistoryCount());

        // History, cookies, passwords and location access; not the form data.
        ActivityController<Cloud9PreferenceActivity> settings = clear(0, 2, 4, 5);
        // Row 0 cleared history: the count drops from 1 to 0.
        assertEquals(0, BrowserProviderClient.getInstance().getUnbookmarkedHistoryCount());
        // The open tab's stored history is empty too, so its next page is entry 0.
        assertEquals(BrowserProviderClient.EMPTY_TAB_HISTORY_INDEX,
                BrowserProviderClient.getInstance().getCurrentHistoryIndex(browser.getCurrentTab().getId()));
        // Row 2 cleared cookies, row 4 the auth password and row 5 the location grant.
        assertNull(CookieManager.getInstance().getCookie(PAGE));
        assertFalse(WebViewDatabase.getInstance(context).hasHttpAuthUsernamePassword());
        assertTrue(origins().isEmpty());
        // Row 1, form data, was not ticked, so it was not cleared.
        assertFalse(shadowOf(WebViewDatabase.getInstance(context)).wasClearFormDataCalled());
        assertEquals(Activity.RESULT_OK, shadowOf(settings.get()).getResultCode());
        assertEquals("privacy_clear_history", shadowOf(settings.get()).getResultIntent().getStringExtra(Intent.EXTRA_TEXT));
        ClearDataPreference preference = (ClearDataPreference) settings.get().findPreference("privacy_clear_data");
        // Form data is still stored, so something is left to clear and the preference stays
        // enabled.
        assertTrue(preference.isEnabled());

        // Nothing chosen: refused, the last choice stays stored.
        preference = (ClearDataPreference) clear().get().findPreference("privacy_clear_data");
        // The stored values are still the four keys of the first run, rows 0, 2, 4 and 5: an empty
        // confirmation does not overwrite them.
        assertEquals(new HashSet<>(Arrays.asList("privacy_clear_history", "privacy_clear_cookies",
                "privacy_clear_passwords", "privacy_clear_geolocation_access")), preference.getValues());

        // Everything chosen: the form data goes too, and there is nothing left to clear.
        preference = (ClearDataPreference) clear(0, 1, 2, 3, 4, 5).get().findPreference("privacy_clear_data");
        assertTrue(shadowOf(WebViewDatabase.getInstance(context)).wasClearFormDataCalled());
        // With all six kinds cleared nothing remains, so the preference turns itself off.
        assertFalse(preference.isEnabled());
    }

    /** Opens the settings on the clear-data choice, ticks the given rows and confirms. */
    private static ActivityController<Cloud9PreferenceActivity> clear(int... rows) {
        // The extra opens the settings straight on the clear-data preference; its dialog is there
        // once the looper idles.
        ActivityController<Cloud9PreferenceActivity> settings = Robolectric.buildActivity(Cloud9PreferenceActivity.class,
                new Intent().putExtra(Cloud9PreferenceActivity.OPEN_PREFERENCE_EXTRA, "privacy_clear_data")).setup();
        Browsers.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Six rows, indexes 0 to 5; a row number outside that range throws
        // ArrayIndexOutOfBoundsException.
        boolean[] checked = new boolean[6];
        for (int row : rows) {
            checked[row] = true;
        }
        // A click toggles a row, so only rows whose state differs are clicked. The dialog opens
        // with the last stored choice, so after the first run rows 0, 2, 4 and 5 start ticked, and
        // clear() with no rows unticks each of them.
        for (int row = 0; row < checked.length; row++) {
            if (dialog.getListView().isItemChecked(row) != checked[row]) {
                dialog.getListView().performItemClick(null, row, row);
            }
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the clearing and the result finish before the caller checks them.
        Browsers.idle();
        return settings;
    }

    private static Set<String> origins() {
        final Set<String> origins = new HashSet<>();
        // Origins arrive through the callback and are collected into the returned set; an empty
        // set means no location grant remains.
        GeolocationPermissions.getInstance().getOrigins(value -> origins.addAll(value));
        return origins;
    }
}
