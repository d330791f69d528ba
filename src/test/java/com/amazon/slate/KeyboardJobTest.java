package com.amazon.slate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import gen.base_module.R;

import org.chromium.chrome.browser.tabmodel.TabModel;
import org.chromium.content_public.browser.LoadUrlParams;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The tablet's keyboard shortcuts, as SlateActivity dispatches each key: new tab,
 * tab by number and round robin, close tab (undone from its snackbar), the menu; a close while a
 * panel is open only closes the panel, and a key with no shortcut is left to Android.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class KeyboardJobTest {
    private static final int CTRL = KeyEvent.META_CTRL_ON | KeyEvent.META_CTRL_LEFT_ON;

    private static boolean press(SlateActivity activity, int keyCode, int meta) {
        boolean down = activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, 0, meta));
        activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, keyCode, 0, meta));
        SlateHost.idle();
        return down;
    }

    @Test
    public void shortcutsOpenSwitchAndCloseTabsAndOpenTheMenu() {
        SlateActivity activity = SlateHost.start("https://example.com/");
        TabModel model = activity.getTabModelSelector().getModel(false);

        assertTrue(press(activity, KeyEvent.KEYCODE_T, CTRL));
        assertEquals(Arrays.asList("https://example.com/", "chrome-native://start-page/"), SlateHost.urls(model));
        assertEquals(1, model.index());

        press(activity, KeyEvent.KEYCODE_1, CTRL);
        assertEquals(0, model.index());
        press(activity, KeyEvent.KEYCODE_TAB, CTRL);
        assertEquals(1, model.index());
        press(activity, KeyEvent.KEYCODE_TAB, CTRL);
        assertEquals(0, model.index());
        // Ctrl+5: there is no fifth tab, the selection stays.
        press(activity, KeyEvent.KEYCODE_5, CTRL);
        assertEquals(0, model.index());

        // The menu key opens the right panel; Ctrl+W then only closes the panel.
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        assertTrue(press(activity, KeyEvent.KEYCODE_MENU, 0));
        SlateHost.settle(activity);
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));
        press(activity, KeyEvent.KEYCODE_W, CTRL);
        SlateHost.settle(activity);
        assertFalse(drawer.isDrawerOpen(GravityCompat.END));
        assertEquals(2, model.getCount());

        press(activity, KeyEvent.KEYCODE_W, CTRL);
        assertEquals(Arrays.asList("chrome-native://start-page/"), SlateHost.urls(model));
        // The closed tab can come back from the snackbar that tells of it, where it was.
        android.widget.TextView undo = SlateHost.find(activity.getWindow().getDecorView(), "Undo");
        undo.performClick();
        SlateHost.idle();
        assertEquals(Arrays.asList("https://example.com/", "chrome-native://start-page/"), SlateHost.urls(model));
        assertEquals("https://example.com/", SlateHost.currentUrl(activity));
        press(activity, KeyEvent.KEYCODE_W, CTRL);
        assertEquals(Arrays.asList("chrome-native://start-page/"), SlateHost.urls(model));

        // A key with no shortcut goes on to Android's own handling and changes no tab.
        press(activity, KeyEvent.KEYCODE_Q, CTRL);
        assertEquals(1, model.getCount());

        // Ctrl+K duplicates the current tab: the new tab shows the same page and can go back as it can.
        activity.getActivityTab().loadUrl(new LoadUrlParams("https://example.org/kites"));
        SlateHost.idle();
        press(activity, KeyEvent.KEYCODE_K, CTRL);
        assertEquals(Arrays.asList("https://example.org/kites", "https://example.org/kites"), SlateHost.urls(model));
        assertTrue(model.getTabAt(1).getWebContents().getNavigationController().canGoBack());
    }
}
