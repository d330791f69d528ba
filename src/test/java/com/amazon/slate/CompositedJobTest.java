package com.amazon.slate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.amazon.slate.browser.tab.SlateChromeTab;
import com.amazon.slate.browser.toolbar.SlateToolbarTablet;

import org.chromium.chrome.browser.tabmodel.TabModel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The older main activity starts with its toolbar and a tab that loads the URL it was started with. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class CompositedJobTest {
    @Test
    public void startsWithToolbarAndTabOpensMoreTabsAndLetsTheTvKeyThrough() {
        CompositedSlateActivity activity = SlateHost.launchComposited(SlateHost.view("https://example.com/")).get();

        View toolbar = (View) activity.getToolbarManager().getToolbar();
        assertTrue(toolbar instanceof SlateToolbarTablet);
        assertTrue(toolbar.isShown());
        TabModel tabs = activity.getCurrentTabModel();
        assertEquals(Arrays.asList("https://example.com/"), SlateHost.urls(tabs));
        assertTrue(activity.getActivityTab() instanceof SlateChromeTab);

        activity.openNewTab("https://example.org/", TabModel.TabLaunchType.FROM_CHROME_UI);
        SlateHost.idle();
        assertEquals(Arrays.asList("https://example.com/", "https://example.org/"), SlateHost.urls(tabs));
        assertEquals("https://example.org/", activity.getActivityTab().getUrl().getSpec());

        // The TV key is not the browser's: it goes back to the system unhandled.
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_TV)));
        assertEquals(2, tabs.getCount());
    }
}
