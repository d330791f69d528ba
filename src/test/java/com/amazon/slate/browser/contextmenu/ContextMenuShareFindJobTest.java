package com.amazon.slate.browser.contextmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.parentmonitoring.ParentMonitoringService$InstanceHolder;

import gen.base_module.R;

import J.N;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.contextmenu.ChromeContextMenuPopulator;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.components.embedder_support.contextmenu.ContextMenuParams;
import org.chromium.components.embedder_support.contextmenu.ContextMenuPopulator;
import org.chromium.url.GURL;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * A link's context menu (open in a new tab, copy; open in a private tab only
 * while parent monitoring is off), sharing the page from the right panel, printing and find in
 * page from the keyboard; printing is refused while the engine's pref turns it off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class ContextMenuShareFindJobTest {
    @After
    public void reset() {
        ParentMonitoringService$InstanceHolder.INSTANCE.mParentMonitoringEnabled = false;
        N.sPrefs.remove("printing.enabled");
    }

    /** A long press on a link, as the engine reports it: the tab's delegate builds the menu. */
    private static ContextMenuPopulator longPressLink(SlateActivity activity, String link) {
        TabImpl tab = (TabImpl) activity.getActivityTab();
        ContextMenuParams params = new ContextMenuParams(new GURL("https://example.com/"), new GURL(link),
                "Example", GURL.emptyGURL(), false);
        return tab.mDelegateFactory.createContextMenuPopulatorFactory(tab)
                .createContextMenuPopulator(activity, params, null);
    }

    @Test
    public void contextMenuOpensAndCopiesLinksAndOffersPrivateTabsOnlyWithoutMonitoring() {
        SlateActivity activity = SlateHost.start("https://example.com/");
        ContextMenuPopulator menu = longPressLink(activity, "https://example.org/");
        assertTrue(menu instanceof SlateContextMenuPopulator);
        assertEquals(Arrays.asList(ChromeContextMenuPopulator.OPEN_IN_NEW_TAB,
                ChromeContextMenuPopulator.OPEN_IN_INCOGNITO_TAB, ChromeContextMenuPopulator.COPY_LINK_ADDRESS,
                ChromeContextMenuPopulator.COPY_LINK_TEXT), menu.buildContextMenu());

        assertTrue(menu.onItemSelected(ChromeContextMenuPopulator.OPEN_IN_NEW_TAB));
        assertEquals(Arrays.asList("https://example.com/", "https://example.org/"),
                SlateHost.urls(activity.getTabModelSelector().getModel(false)));

        assertTrue(longPressLink(activity, "https://example.net/").onItemSelected(ChromeContextMenuPopulator.COPY_LINK_ADDRESS));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.net/", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // With parent monitoring on, the private tab item is gone and picking it does nothing.
        ParentMonitoringService$InstanceHolder.INSTANCE.mParentMonitoringEnabled = true;
        menu = longPressLink(activity, "https://example.net/");
        assertFalse(menu.buildContextMenu().contains(ChromeContextMenuPopulator.OPEN_IN_INCOGNITO_TAB));
        assertFalse(menu.onItemSelected(ChromeContextMenuPopulator.OPEN_IN_INCOGNITO_TAB));
        assertEquals(0, activity.getTabModelSelector().getModel(true).getCount());
    }

    @Test
    public void sharesPrintsAndFindsInThePage() {
        SlateActivity activity = SlateHost.start("https://example.com/");
        Application app = RuntimeEnvironment.getApplication();
        RecordHistogram.resetForTesting();

        // Share, from the right panel's navigation pane.
        activity.findViewById(R.id.menu_button).performClick();
        SlateHost.settle(activity);
        shadowOf(app).clearNextStartedActivities();
        activity.findViewById(R.id.right_panel_share).performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://example.com/", share.getStringExtra(Intent.EXTRA_TEXT));

        // Print: Ctrl+P prints the page; with printing turned off in the engine nothing starts.
        SlateHost.ctrl(activity, KeyEvent.KEYCODE_P);
        assertEquals(1, RecordHistogram.getHistogramTotalCountForTesting("PrintController.StartPrint"));
        N.sPrefs.put("printing.enabled", false);
        SlateHost.ctrl(activity, KeyEvent.KEYCODE_P);
        assertEquals(1, RecordHistogram.getHistogramTotalCountForTesting("PrintController.StartPrint"));

        // Find in page: Ctrl+F shows the bar; hiding it reports how long it showed.
        SlateHost.ctrl(activity, KeyEvent.KEYCODE_F);
        View bar = activity.findViewById(org.chromium.chrome.R.id.find_toolbar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        int reported = NativeMetrics.closedFor("FindInPageActivity").size();
        activity.mRootUiCoordinator.mFindToolbarManager.hideToolbar();
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(reported + 1, NativeMetrics.closedFor("FindInPageActivity").size());
    }
}
