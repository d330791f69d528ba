/*
 * Each step builds a fresh settings screen with openSettingsOn, which passes a preference key as
 * the open-preference extra and idles the looper before returning the controller. The test then
 * pauses that screen and reads the effect elsewhere: on the page's web view, on the browser's
 * handling of a web search intent, or on the shared pop-up setting. For the last step the test
 * writes shared preferences directly and opens the screen with a null key.
 */
package com.amazon.cloud9.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.amazon.cloud9.AndroidBackedFireBrowserApplication;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.GeolocationPermissionsShadow;
import com.amazon.cloud9.WebViewSettings;
import com.amazon.cloud9.browsing.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen, opened on a setting the way the browser opens it, and what its changes do. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AndroidBackedFireBrowserApplication.class,
        shadows = {FrameDelayShadowValueAnimator.class, GeolocationPermissionsShadow.class})
public class SettingsJobTest {

    @Test
    public void checkboxAndListSettingsReachTheWebViewAndTheBrowserSearch() {
        ActivityController<BrowserActivity> browser = Browsers.start("http://example.com/");
        WebView page = Browsers.platformView(browser.get().getCurrentTab());
        // JavaScript starts out on, so the false read after the tap shows the check box was
        // toggled.
        assertTrue(page.getSettings().getJavaScriptEnabled());

        // A check box: clicked as the screen opens on it.
        openSettingsOn("enable_javascript").pause();
        // The pause and this idle come before the web view is read, so the change has been applied
        // by then.
        Browsers.idle();
        assertFalse(page.getSettings().getJavaScriptEnabled());

        // A list: its dialog opens, and a choice is picked there.
        ActivityController<Cloud9PreferenceActivity> settings = openSettingsOn("search_engine");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the item at position 1 of the list dialog that opened with the screen. The summary
        // check below shows which engine that position holds.
        dialog.getListView().performItemClick(null, 1, 1);
        Browsers.idle();
        assertEquals("Google", settings.get().findPreference("search_engine").getSummary());
        settings.pause();
        Browsers.idle();
        // A web search intent delivered to the running browser becomes a search address for the
        // chosen engine, loaded in the current tab.
        browser.newIntent(new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, "kittens"));
        Browsers.idle();
        assertEquals("https://www.google.com/search?q=kittens", browser.get().getCurrentTab().getUrl());

        // A stored value that names no pop-up behaviour is refused: the behaviour stays as it was.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("popup_blocker_behavior", "SOMETIMES").commit();
        // The stored value is written before a screen is built and paused. ASK is the behaviour
        // from before that write, and it stays ASK.
        openSettingsOn(null).pause();
        assertEquals(WebViewSettings.PopupBlockerBehavior.ASK, WebViewSettings.getInstance().getPopupBlockerBehavior());
    }

    // Builds and sets up the screen with the key as the open-preference extra. It then idles so
    // that the screen's own work, such as the dialog a list preference opens, has run before the
    // caller looks. Pausing is left to the caller.
    private static ActivityController<Cloud9PreferenceActivity> openSettingsOn(String key) {
        ActivityController<Cloud9PreferenceActivity> settings = Robolectric.buildActivity(Cloud9PreferenceActivity.class,
                new Intent().putExtra(Cloud9PreferenceActivity.OPEN_PREFERENCE_EXTRA, key)).setup();
        Browsers.idle();
        return settings;
    }
}
