package com.amazon.slate.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.amazon.slate.CompositedSlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;

import gen.base_module.R;

import org.chromium.base.ContextUtils;
import org.chromium.chrome.browser.share.ShareHelper;
import org.chromium.chrome.browser.tab.EmptyTabObserver;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.ui.appmenu.AppMenuHandlerImpl;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Issue 23, job 7: the commands brought into the older main activity's action map run from its
 * app menu, which the menu key opens (the first press opens the left panel, the second the menu):
 * reload reloads the page, share sends the page to the app last shared with, find in page shows
 * the find bar. The screen is a phone's: there the menu offers reload (a tablet's toolbar has it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class)
public class MenuCommandsJobTest {
    private static void pressMenu(CompositedSlateActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        SlateHost.settle(activity);
    }

    private static AppMenuHandlerImpl openAppMenu(CompositedSlateActivity activity) {
        pressMenu(activity);
        pressMenu(activity);
        AppMenuHandlerImpl menu = activity.getAppMenuHandler();
        assertTrue(menu.isAppMenuShowing());
        return menu;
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

        openAppMenu(activity).onMenuItemClicked(R.id.reload_menu_id);
        SlateHost.idle();
        assertEquals(1, loads[0]);
        assertEquals("https://example.com/", tab.getUrl().getSpec());

        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.ShareActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(notes);
        ContextUtils.getAppSharedPreferences().edit()
                .putString(ShareHelper.PREF_LAST_SHARED_COMPONENT, notes.flattenToString()).apply();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        openAppMenu(activity).onMenuItemClicked(R.id.direct_share_menu_id);
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(notes, shared.getComponent());
        assertEquals("https://example.com/", shared.getStringExtra(Intent.EXTRA_TEXT));

        openAppMenu(activity).onMenuItemClicked(R.id.find_in_page_menu_id);
        SlateHost.idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.find_toolbar).getVisibility());
    }
}
