/*
 * Drives one settings screen through its activity controller. Two check boxes are tapped and the
 * screen is paused, and the page's web view is then checked. Next the reset entry is tapped, and
 * the finishing screen is taken through pause, stop and destroy before the page is checked again.
 * The checked helper reads a check box from whatever screen the controller holds, so it serves
 * both the first screen and the one opened afterwards.
 */
package com.amazon.cloud9.preference;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.CheckBoxPreference;
import android.webkit.WebView;

import com.amazon.cloud9.AndroidBackedFireBrowserApplication;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.ContentScreens;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.GeolocationPermissionsShadow;
import com.amazon.cloud9.app.NewerScreens;
import com.amazon.cloud9.browsing.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Settings, opened from the navigation pane: two changed settings go back to their defaults on
 * "Reset to defaults", and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AndroidBackedFireBrowserApplication.class,
        shadows = {FrameDelayShadowValueAnimator.class, GeolocationPermissionsShadow.class},
        qualifiers = "w1280dp-h800dp-land")
public class ResetSettingsJobTest {

    @Test
    public void resetToDefaultsRestoresChangedSettingsAndCloses() {
        final ActivityController<BrowserActivity> browser = Browsers.start("https://example.com/");
        final WebView page = Browsers.platformView(browser.get().getCurrentTab());
        ActivityController<Cloud9PreferenceActivity> settings =
                ContentScreens.open(browser.get(), "Settings", Cloud9PreferenceActivity.class);
        NewerScreens.tapPreference(settings.get(), "enable_javascript");
        NewerScreens.tapPreference(settings.get(), "do_not_track");
        assertTrue(checked(settings, "do_not_track"));
        // The JavaScript setting is read only after pause and an idle loop, so the check covers
        // the change reaching the open page's web view once the screen has paused.
        settings.pause();
        Browsers.idle();
        assertFalse(page.getSettings().getJavaScriptEnabled());

        // The screen was paused above, so it is resumed before the reset entry is tapped on it.
        settings.resume();
        NewerScreens.tapPreference(settings.get(), "reset_default_preferences");
        Browsers.idle();
        assertTrue(settings.get().isFinishing());
        // The finishing screen is taken through the rest of its lifecycle and the looper is idled
        // before the page's JavaScript setting is read again.
        settings.pause().stop().destroy();
        Browsers.idle();
        assertTrue(page.getSettings().getJavaScriptEnabled());

        // Opened again, the screen shows both at their defaults.
        settings = ContentScreens.open(browser.get(), "Settings", Cloud9PreferenceActivity.class);
        // This is a new controller and screen, so both values come from a fresh screen and not
        // from the destroyed one's check boxes.
        assertTrue(checked(settings, "enable_javascript"));
        assertFalse(checked(settings, "do_not_track"));
    }

    // The lookup goes through the controller's current activity. A key whose preference is not a
    // check box would fail the cast.
    private static boolean checked(ActivityController<Cloud9PreferenceActivity> settings, String key) {
        return ((CheckBoxPreference) NewerScreens.preference(settings.get(), key)).isChecked();
    }
}
