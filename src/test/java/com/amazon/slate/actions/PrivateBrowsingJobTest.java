package com.amazon.slate.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.browser.startpage.TablessStartPage;
import com.amazon.slate.parentmonitoring.ParentMonitoringService$InstanceHolder;

import gen.base_module.R;

import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tabmodel.TabModel;
import org.chromium.chrome.browser.tabmodel.TabModelSelector;
import org.chromium.content_public.browser.LoadUrlParams;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Issue 9, job 7: private browsing is entered from the left panel's toggle, browsed in its own
 * model on its own start page, and left again with the regular tabs as they were; with parent
 * monitoring on, neither the toggle nor the right panel's new private tab enters it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class PrivateBrowsingJobTest {

    @After
    public void monitoringOff() {
        ParentMonitoringService$InstanceHolder.INSTANCE.mParentMonitoringEnabled = false;
    }

    @Test
    public void entersBrowsesAndLeavesPrivateBrowsing() {
        SlateActivity activity = SlateHost.start("https://example.com/");
        TabModelSelector selector = activity.getTabModelSelector();

        // The left panel's toggle enters: a private tab with the private start page.
        assertTrue(activity.onMenuOrKeyboardAction(R.id.action_private_browsing, true));
        SlateHost.idle();
        assertTrue(selector.isIncognitoSelected());
        TabModel incognito = selector.getModel(true);
        assertEquals(1, incognito.getCount());
        Tab privateTab = selector.getCurrentTab();
        assertTrue(privateTab.isIncognito());
        assertTrue(privateTab.getNativePage() instanceof TablessStartPage);

        privateTab.loadUrl(new LoadUrlParams("https://example.org/"));
        SlateHost.idle();
        assertEquals("https://example.org/", SlateHost.currentUrl(activity));

        // Toggled again it leaves, showing the regular tabs as they were, and then enters again,
        // finding the private tab.
        activity.onMenuOrKeyboardAction(R.id.action_private_browsing, true);
        assertFalse(selector.isIncognitoSelected());
        assertEquals("https://example.com/", SlateHost.currentUrl(activity));
        activity.onMenuOrKeyboardAction(R.id.action_private_browsing, true);
        assertTrue(selector.isIncognitoSelected());
        assertEquals(1, incognito.getCount());
        assertEquals("https://example.org/", SlateHost.currentUrl(activity));
    }

    @Test
    public void parentMonitoringKeepsPrivateBrowsingClosed() {
        SlateActivity activity = SlateHost.start("https://example.com/");
        ParentMonitoringService$InstanceHolder.INSTANCE.mParentMonitoringEnabled = true;

        activity.onMenuOrKeyboardAction(R.id.action_private_browsing, true);
        new EnterPrivateBrowsingAction(activity).run();
        SlateHost.idle();

        assertFalse(activity.getTabModelSelector().isIncognitoSelected());
        assertEquals(0, activity.getTabModelSelector().getModel(true).getCount());
    }
}
