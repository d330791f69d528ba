package com.amazon.slate.echo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.amazon.slate.SlateHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Issue 13 job 1: the smart-display variant starts and opens URLs in its one tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EchoSlateApplication.class, qualifiers = SlateHost.TABLET)
public class EchoJobTest {
    @After
    public void tearDown() {
        SlateHost.resetEcho();
    }

    @Test
    public void startsAndOpensUrlsInItsOneTab() {
        ActivityController<SlateEchoActivity> controller = SlateHost.launchEcho(SlateHost.view("https://example.com/"));
        SlateEchoActivity activity = controller.get();
        assertEquals("https://example.com/", activity.getActivityTab().getUrl().getSpec());
        assertTrue(activity.getActivityTab() instanceof com.amazon.slate.echo.browser.tab.EchoTab);

        // A second page from another app goes to the same tab: the variant has one.
        controller.newIntent(SlateHost.view("https://www.example.org/page"));
        SlateHost.idle();
        assertEquals("https://www.example.org/page", activity.getActivityTab().getUrl().getSpec());
        assertEquals(1, activity.getTabModelSelector().getTotalTabCount());
        assertTrue(activity.getActivityTab().canGoBack());
    }

    @Test
    public void refusesACustomTabsDeepLinkWithoutAPage() {
        Intent deepLink = new Intent(Intent.ACTION_VIEW, Uri.parse("silk://customtabs?timeout=30"));
        assertNull(SlateHost.dispatch(EchoLauncherActivity.class, deepLink));
    }
}
