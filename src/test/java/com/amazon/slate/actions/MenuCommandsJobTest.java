package com.amazon.slate.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.amazon.slate.CompositedSlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;

import gen.base_module.R;

import org.chromium.base.ContextUtils;
import org.chromium.chrome.browser.share.ShareHelper;
import org.chromium.chrome.browser.tab.EmptyTabObserver;
import org.chromium.chrome.browser.tab.Tab;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The commands brought into the older main activity's action map
 * run from its app menu, which the menu key opens (the first press opens the left panel, the second
 * the menu) with the items its menu delegate picks: reload reloads the page, share sends the page to
 * the app last shared with, find in page shows the find bar. The screen is a phone's: there the menu
 * offers reload (a tablet's toolbar has it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class)
public class MenuCommandsJobTest {
    private static void pressMenu(CompositedSlateActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        SlateHost.settle(activity);
    }

    /** Opens the app menu from the menu key and returns the titles of the items it shows. */
    private static List<String> openAppMenu(CompositedSlateActivity activity) {
        pressMenu(activity);
        pressMenu(activity);
        assertTrue(activity.getAppMenuHandler().isAppMenuShowing());
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) titles.add(menu.getItem(i).getTitle().toString());
        }
        return titles;
    }

    /** Clicks the item of the shown app menu (or of one of its submenus). */
    private static void choose(CompositedSlateActivity activity, int itemId) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        assertFalse(activity.getAppMenuHandler().isAppMenuShowing());
        SlateHost.idle();
    }

    @Test
    public void reloadShareAndFindInPageRunFromTheAppMenu() {
        CompositedSlateActivity activity = SlateHost.launchComposited(SlateHost.view("https://example.com/")).get();
        Tab tab = activity.getActivityTab();
        final int[] loads = {0};
        tab.addObserver(new EmptyTabObserver() {
            @Override
            public void onPageLoadFinished(Tab loaded, String url) {
                loads[0]++;
            }
        });

        assertEquals(Arrays.asList("Navigation", "New tab", "New private tab", "Start private browsing",
                "Add bookmark", "Save to reading list", "History", "Downloads", "Share", "Find in page",
                "Request desktop site", "Print"), openAppMenu(activity));
        choose(activity, R.id.reload_menu_id);
        assertEquals(1, loads[0]);
        assertEquals("https://example.com/", tab.getUrl().getSpec());

        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.ShareActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(notes);
        ContextUtils.getAppSharedPreferences().edit()
                .putString(ShareHelper.PREF_LAST_SHARED_COMPONENT, notes.flattenToString()).apply();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        openAppMenu(activity);
        choose(activity, R.id.direct_share_menu_id);
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(notes, shared.getComponent());
        assertEquals("https://example.com/", shared.getStringExtra(Intent.EXTRA_TEXT));

        openAppMenu(activity);
        choose(activity, R.id.find_in_page_menu_id);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.find_toolbar).getVisibility());
    }
}
