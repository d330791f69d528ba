/*
 * Opens the settings screen from a started browser, checks its preference keys in order, then
 * steps into each sub-screen and checks that taps reach WebViewSettings or ClosedCaptionSettings.
 * Sub-screens are built with NewerScreens.opened from the intent the calling screen started, and
 * are closed with NewerScreens.back, which drives their controller through pause, stop and
 * destroy. The asserts show that the JavaScript and proxy changes are seen in WebViewSettings only
 * after their screens close, so the order of back calls and checks matters. Confirmation dialogs
 * are answered through the answer helper.
 */
package com.amazon.cloud9.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.Preference;
import android.preference.TwoStatePreference;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.cloud9.ActivityResolver;
import com.amazon.cloud9.AndroidBackedFireBrowserApplication;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.GeolocationPermissionsShadow;
import com.amazon.cloud9.R;
import com.amazon.cloud9.WebViewSettings;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.closedcaption.ClosedCaptionOpacity;
import com.amazon.cloud9.closedcaption.ClosedCaptionSettings;
import com.amazon.cloud9.preferences.AdvancedPreferencesActivity;
import com.amazon.cloud9.preferences.ClosedCaptionPreferencesActivity;
import com.amazon.cloud9.preferences.CloudPreferencesActivity;
import com.amazon.cloud9.preferences.PreferencesActivity2;
import com.amazon.cloud9.preferences.UserDataPreferencesActivity;
import com.amazon.cloud9.preferences.WebsiteDataActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The newer screens: the settings screen, opened from the running browser through the
 * activity resolver, lists its settings and opens the cloud, advanced, website data, user data and
 * closed caption screens, whose changes reach the browser's settings; turning the cloud tools off
 * is refused until confirmed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidBackedFireBrowserApplication.class,
        shadows = {FrameDelayShadowValueAnimator.class, GeolocationPermissionsShadow.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewerSettingsJobTest {

    @Test
    public void newerSettingsScreensListAndChangeSettings() throws Exception {
        final BrowserActivity browser = Browsers.start("https://example.com/news").get();
        // The singleton is read after each change to see what the browser itself now uses.
        final WebViewSettings settings = WebViewSettings.getInstance();
        ActivityResolver.startActivity(browser, ActivityResolver.ActivityType.PREFERENCE);
        final PreferencesActivity2 main = NewerScreens.opened(browser, PreferencesActivity2.class);
        // Idling lets the preference list fill before its keys are read.
        Browsers.idle();
        // The list is compared in order, so adding or moving a main-screen preference changes this
        // assert.
        assertEquals(Arrays.asList("popup_blocker_behavior", "use_cloud9_proxy", "advanced_preferences",
                "user_data_preferences", "closed_caption_preferences"), keys(main));

        // Cloud tools: turning them off asks first; cancel keeps them on, OK turns them off.
        NewerScreens.tapPreference(main, "use_cloud9_proxy");
        final CloudPreferencesActivity cloud = NewerScreens.opened(main, CloudPreferencesActivity.class);
        Browsers.idle();
        // The switch is looked up by key in the cloud screen's list and starts checked, matching
        // the proxy being on.
        final TwoStatePreference cloudSwitch = (TwoStatePreference) NewerScreens.preference(cloud, "use_cloud9_proxy");
        assertTrue(cloudSwitch.isChecked());
        NewerScreens.tapPreference(cloud, "use_cloud9_proxy");
        // Cancel on the confirmation leaves both the switch and the proxy setting on.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(cloudSwitch.isChecked());
        assertTrue(settings.isCloudProxyEnabled());
        NewerScreens.tapPreference(cloud, "use_cloud9_proxy");
        // OK unchecks the switch; the proxy setting is checked only after back has taken the
        // screen through destroy.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(cloudSwitch.isChecked());
        NewerScreens.back(cloud);
        assertFalse(settings.isCloudProxyEnabled());

        // Advanced: JavaScript off reaches the browser's settings.
        NewerScreens.tapPreference(main, "advanced_preferences");
        final AdvancedPreferencesActivity advanced = NewerScreens.opened(main, AdvancedPreferencesActivity.class);
        Browsers.idle();
        assertTrue(settings.getJavaScriptEnabled());
        NewerScreens.tapPreference(advanced, "enable_javascript");
        // Right after the tap, JavaScript is still on in the settings; it is found off only once
        // the website data and advanced screens are closed below.
        assertTrue(settings.getJavaScriptEnabled());

        // Website data lists the sites allowed to know the location.
        AmazonWebKitFactories.getDefaultFactory().getGeolocationPermissions().allow("https://maps.example.com");
        AmazonWebKitFactories.getDefaultFactory().getGeolocationPermissions().allow("https://weather.example.org");
        NewerScreens.tapPreference(advanced, "website_data");
        final WebsiteDataActivity websites = NewerScreens.opened(advanced, WebsiteDataActivity.class);
        // Rows are titled with the origins and compared as a set, so their order is free.
        Browsers.await(() -> NewerScreens.list(websites).getCount() == 2);
        assertEquals(new HashSet<String>(Arrays.asList("https://maps.example.com", "https://weather.example.org")),
                new HashSet<String>(NewerScreens.rows(NewerScreens.list(websites), R.id.title)));
        NewerScreens.back(websites);
        // Backing out of advanced, after website data, is what the JavaScript check below depends
        // on.
        NewerScreens.back(advanced);
        assertFalse(settings.getJavaScriptEnabled());

        // Reset to defaults, confirmed, turns JavaScript on again, and the advanced screen shows it.
        NewerScreens.tapPreference(main, "advanced_preferences");
        // A new advanced screen is built from the new start intent, since back destroyed the
        // earlier one.
        final AdvancedPreferencesActivity again = NewerScreens.opened(main, AdvancedPreferencesActivity.class);
        Browsers.idle();
        NewerScreens.tapPreference(again, "reset_default_preferences");
        // Confirming the reset turns JavaScript on in the settings, and the checkbox on the screen
        // that is still open shows it checked.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(((TwoStatePreference) NewerScreens.preference(again, "enable_javascript")).isChecked());
        NewerScreens.back(again);

        // User data: cookies off.
        NewerScreens.tapPreference(main, "user_data_preferences");
        final UserDataPreferencesActivity userData = NewerScreens.opened(main, UserDataPreferencesActivity.class);
        Browsers.idle();
        NewerScreens.tapPreference(userData, "accept_cookies");
        // Cookies start accepted, so one tap leaves the switch unchecked.
        assertFalse(((TwoStatePreference) NewerScreens.preference(userData, "accept_cookies")).isChecked());

        // Closed captions: the text opacity is picked from its row of choices, and reaches the
        // captions' settings.
        NewerScreens.tapPreference(main, "closed_caption_preferences");
        final ClosedCaptionPreferencesActivity captions = NewerScreens.opened(main, ClosedCaptionPreferencesActivity.class);
        Browsers.idle();
        // The row is built by the list adapter for the key, and its group of choices is found by
        // an id equal to the key's hashCode, so the row must assign that id.
        final ViewGroup opacities = (ViewGroup) NewerScreens.preferenceRow(captions, "cc_text_opacity")
                .findViewById("cc_text_opacity".hashCode());
        // Four choices are shown; clicking the one at index 1 sets the text opacity to HALF, and
        // the idle lets the click take effect.
        assertEquals(4, opacities.getChildCount());
        opacities.getChildAt(1).performClick();
        Browsers.idle();
        assertEquals(ClosedCaptionOpacity.HALF, ClosedCaptionSettings.getInstance().getTextOpacity());

        // With no font chosen yet, the font dialog shows the default font checked.
        NewerScreens.tapPreference(captions, "cc_font");
        // Tapping the font preference shows an alert dialog; its first list item, built fresh,
        // must be checked while no font has been chosen.
        final AlertDialog fonts = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((CheckedTextView) fonts.getListView().getAdapter().getView(0, null, fonts.getListView())
                .findViewById(R.id.checked_text_view)).isChecked());
    }

    // Collects the keys of the listed preferences in list order, for the in-order assert on the
    // main screen.
    private static List<String> keys(android.app.Activity screen) {
        final List<String> keys = new ArrayList<String>();
        for (Preference preference : NewerScreens.preferences(screen)) {
            keys.add(preference.getKey());
        }
        return keys;
    }

    // Clicks the given button on the newest alert dialog, then idles so the click's effects run
    // before the next assert; a dialog must be showing first.
    private static void answer(int button) {
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        Browsers.idle();
    }
}
