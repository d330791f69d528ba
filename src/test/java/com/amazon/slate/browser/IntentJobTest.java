package com.amazon.slate.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.SlateIntentUtilities;
import com.amazon.slate.TabletSlateApplication;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.tabmodel.TabModel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * A URL handed to the browser opens in a tab; a web search, a share and the
 * device-registration screen are routed to where they go.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class IntentJobTest {

    @Test
    public void opensUrlsAndSearchesFromIntentsAndRefusesAnEmptySearch() {
        ActivityController<SlateActivity> controller = SlateHost.launch(SlateHost.view("https://example.com/"));
        SlateActivity activity = controller.get();
        TabModel model = activity.getTabModelSelector().getModel(false);

        // Another app's link, counted by where it came from, opens in a new tab in front.
        RecordHistogram.resetForTesting();
        controller.newIntent(SlateHost.view("https://example.org/news")
                .putExtra("silk_src", "fc_fy_ln").putExtra("silk_dest", "nowhere"));
        SlateHost.idle();
        assertEquals(Arrays.asList("https://example.com/", "https://example.org/news"), SlateHost.urls(model));
        assertEquals("https://example.org/news", SlateHost.currentUrl(activity));
        assertTrue(RecordHistogram.getHistogramTotalCountForTesting("SilkIngress.FC_FY_LN.UNKNOWN") > 0);

        // A web search opens the default engine's results for the query.
        controller.newIntent(new Intent(Intent.ACTION_WEB_SEARCH).putExtra("query", "red kites"));
        SlateHost.idle();
        assertEquals(3, model.getCount());
        assertEquals("https://www.bing.com/search?q=red%20kites&pc=AMAZ&form=AMAZWB&", SlateHost.currentUrl(activity));

        // A search with nothing to search for opens nothing.
        controller.newIntent(new Intent(Intent.ACTION_WEB_SEARCH));
        SlateHost.idle();
        assertEquals(3, model.getCount());
        assertEquals("https://www.bing.com/search?q=red%20kites&pc=AMAZ&form=AMAZWB&", SlateHost.currentUrl(activity));
    }

    @Test
    public void routesSharesAndTheRegistrationScreen() {
        SlateActivity activity = SlateHost.start("https://example.com/");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearNextStartedActivities();

        // A page is shared as plain text to whichever app the user picks.
        IntentHelper.shareUrl("https://example.com/recipes");
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("https://example.com/recipes", share.getStringExtra(Intent.EXTRA_TEXT));
        // An empty URL is not shared.
        IntentHelper.shareUrl("");
        assertNull(shadowOf(app).getNextStartedActivity());

        // A signed-out device is sent to the settings app's account screen when it has one ...
        MAPAccountManager.registerAccountForTest(null, null);
        SlateIntentUtilities.openDeviceRegistrationScreen(activity);
        assertNull(shadowOf(app).getNextStartedActivity());
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "com.android.settings.ManufacturerSettings";
        settings.activityInfo.exported = true;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.android.settings.MANUFACTURER_APPLICATION_SETTING"), settings);
        SlateIntentUtilities.openDeviceRegistrationScreen(activity);
        assertEquals("com.android.settings.MANUFACTURER_APPLICATION_SETTING",
                shadowOf(app).getNextStartedActivity().getAction());
        // ... and a registered one is not.
        MAPAccountManager.registerAccountForTest("amzn1.account.TEST", null);
        try {
            SlateIntentUtilities.openDeviceRegistrationScreen(activity);
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            MAPAccountManager.registerAccountForTest(null, null);
        }
    }
}
