package com.amazon.slate.browser.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.browser.toolbar.ToolbarJobTest;

import gen.base_module.R;

import org.chromium.chrome.browser.omnibox.UrlBarApi26;
import org.chromium.content.browser.webcontents.WebContentsImpl;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A tab whose renderer crashes (the engine's chrome://crash, typed in the location
 * bar) shows the sad-tab page, whose reload button brings the page back; a link in a page to another
 * app's scheme is handed to that app, and the tab stays on its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class SadTabAndAppLinkJobTest {
    @Test
    public void crashedTabShowsTheSadTabAndAppLinksGoToTheApp() {
        SlateActivity activity = SlateHost.start("https://example.com/");
        UrlBarApi26 urlBar = activity.findViewById(R.id.url_bar);
        urlBar.requestFocus();
        urlBar.setText("chrome://crash");
        ToolbarJobTest.pressEnter(urlBar);
        View reload = activity.findViewById(R.id.silk_sad_tab_reload_button);
        assertTrue(reload.isShown());
        assertEquals("https://example.com/", SlateHost.currentUrl(activity));

        reload.performClick();
        SlateHost.idle();
        assertNull(activity.findViewById(R.id.silk_sad_tab_reload_button));
        assertEquals("https://example.com/", SlateHost.currentUrl(activity));

        // An app that opens market: links is installed; the page's link to it goes to that app.
        ComponentName store = new ComponentName("com.example.store", "com.example.store.Details");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(store, filter);
        ((WebContentsImpl) activity.getActivityTab().getWebContents()).navigate("market://details?id=com.example", 0, false);
        SlateHost.idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.example", started.getDataString());
        assertEquals("https://example.com/", SlateHost.currentUrl(activity));
    }
}
