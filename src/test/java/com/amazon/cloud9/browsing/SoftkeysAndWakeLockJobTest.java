package com.amazon.cloud9.browsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.amazon.android.softkey.SoftkeyBar;
import com.amazon.android.softkey.SoftkeyBarManager;
import com.amazon.cloud9.AndroidBackedFireBrowserApplication;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.Tab;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * On a device with a soft key bar, the browser shows the keys its state allows (back, forward,
 * exit, menu, search) and follows them; a page still loading when the browser is left keeps the
 * device awake until it finishes, for at most five minutes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AndroidBackedFireBrowserApplication.class, shadows = FrameDelayShadowValueAnimator.class)
public class SoftkeysAndWakeLockJobTest {
    private static final int BACK = 1048;
    private static final int FORWARD = 1096;
    private static final int EXIT = 1000;
    private static final int MENU = 1008;
    private static final int SEARCH = 1016;

    @Test
    public void softkeysFollowTheBrowserAndALoadingPageKeepsTheDeviceAwake() {
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/"))).setup();
        SoftkeyBarManager softkeys = new SoftkeyBarManager();
        ((ShadowContextImpl) Shadow.extract(controller.get().getBaseContext())).setSystemService("softkeybar", softkeys);
        BrowserActivity browser = controller.windowFocusChanged(true).get();
        Browsers.idle();
        SoftkeyBar bar = softkeys.getSoftkeyBar();
        Tab tab = browser.getCurrentTab();
        // The first page shows the options menu tutorial: only the menu key, until the menu opens
        // (the window gives its focus to the menu: exit instead of back) and closes.
        assertEquals(Arrays.asList(MENU), bar.getSoftkeysForTest());
        browser.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        controller.windowFocusChanged(false);
        assertEquals(Arrays.asList(EXIT, MENU, SEARCH), bar.getSoftkeysForTest());
        controller.windowFocusChanged(true);
        assertEquals(Arrays.asList(BACK, MENU, SEARCH), bar.getSoftkeysForTest());

        // Back to the home page: forward comes, back goes; the forward key goes to the page again.
        browser.onBackPressed();
        Browsers.idle();
        assertTrue(tab.isHome());
        assertTrue(bar.getSoftkeysForTest().contains(FORWARD));
        assertFalse(bar.getSoftkeysForTest().contains(BACK));
        // Without the window's focus the key does nothing.
        controller.windowFocusChanged(false);
        browser.onKeyDown(KeyEvent.KEYCODE_FORWARD, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_FORWARD));
        assertTrue(tab.isHome());
        controller.windowFocusChanged(true);
        browser.onKeyDown(KeyEvent.KEYCODE_FORWARD, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_FORWARD));
        Browsers.idle();
        assertFalse(tab.isHome());
        assertEquals(Arrays.asList(BACK, MENU, SEARCH), bar.getSoftkeysForTest());

        // Left while the page loads: the device stays awake until it finishes.
        WebView page = Browsers.platformView(tab);
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://example.com/next", null);
        controller.pause();
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://example.com/next");
        assertFalse(wakeLock.isHeld());
        controller.resume();

        // A page that does not finish is stopped after five minutes; a finished one takes no lock.
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://example.com/slow", null);
        controller.pause();
        assertTrue(wakeLock.isHeld());
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        assertFalse(wakeLock.isHeld());
        controller.resume();
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://example.com/slow");
        controller.pause();
        assertFalse(wakeLock.isHeld());
    }
}
