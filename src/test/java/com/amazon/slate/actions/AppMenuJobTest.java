package com.amazon.slate.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.settings.SlateSettingsActivity;

import gen.base_module.R;

import org.chromium.base.metrics.RecordHistogram;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The menu button opens the right panel, the browser's app menu, once; its items
 * and the action map's ids run their actions: settings, help (the support app, or the help page
 * when there is none), history, the wishlist of the account's marketplace.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class AppMenuJobTest {

    @Test
    public void theMenuOpensItsPanelOnceAndItsItemsRunTheirActions() {
        SlateActivity activity = SlateHost.start("https://example.com/");
        Application app = RuntimeEnvironment.getApplication();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        View menuButton = activity.findViewById(R.id.menu_button);
        RecordHistogram.resetForTesting();

        menuButton.performClick();
        SlateHost.settle(activity);
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));
        assertEquals(1, RecordHistogram.getHistogramTotalCountForTesting("UserBehavior.OpenRightPanelFromOverflow"));
        // Pressed again while the panel is open: nothing more opens.
        menuButton.performClick();
        SlateHost.settle(activity);
        assertEquals(1, RecordHistogram.getHistogramTotalCountForTesting("UserBehavior.OpenRightPanelFromOverflow"));

        shadowOf(app).clearNextStartedActivities();
        activity.findViewById(R.id.right_panel_settings).performClick();
        assertEquals(SlateSettingsActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Help: this device has no support app, so the help page opens in this browser.
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.right_panel_help_and_support).performClick();
        Intent help = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(app.getPackageName(), help.getPackage());
        assertTrue(help.getBooleanExtra("create_new_tab", false));

        // An id of the action map (the left panel's list, a shortcut) runs its action: history
        // opens in a new tab, counted for where it was asked for.
        int tabs = activity.getTabModelSelector().getTotalTabCount();
        assertTrue(activity.onMenuOrKeyboardAction(R.id.action_history, true));
        assertEquals(tabs + 1, activity.getTabModelSelector().getTotalTabCount());
        assertEquals("chrome-native://start-page/#history", SlateHost.currentUrl(activity));
        List<NativeMetrics> launched = NativeMetrics.closedFor("HistoryLaunched");
        assertEquals("LeftPanel", launched.get(launched.size() - 1).mProperties.get("Source"));
    }

    @Test
    public void theWishlistOpensForTheAccountsMarketplaceAndAnUnknownOneIsToldInASnackbar() {
        SlateActivity activity = SlateHost.start("https://example.com/");
        Bundle values = new Bundle();
        values.putString("PFM", "A1PA6795UKMFR9");
        MAPAccountManager.registerAccountForTest("amzn1.account.reader", values);
        try {
            assertTrue(activity.onMenuOrKeyboardAction(R.id.action_view_wishlist, true));
            SlateHost.idle();
            assertEquals("https://www.amazon.de/wishlist/?ref=silk_overflow_vwl", SlateHost.currentUrl(activity));

            // A marketplace the browser does not know: no tab, a snackbar says so.
            int tabs = activity.getTabModelSelector().getTotalTabCount();
            values.putString("PFM", "NO_SUCH_MARKETPLACE");
            MAPAccountManager.registerAccountForTest("amzn1.account.reader", values);
            activity.onMenuOrKeyboardAction(R.id.action_view_wishlist, true);
            SlateHost.idle();
            assertEquals(tabs, activity.getTabModelSelector().getTotalTabCount());
            assertEquals(activity.getString(R.string.wishlist_initialize_error),
                    activity.getSnackbarManager().mSnackbars.getCurrent().getText().toString());
        } finally {
            MAPAccountManager.registerAccountForTest(null, null);
        }
    }
}
