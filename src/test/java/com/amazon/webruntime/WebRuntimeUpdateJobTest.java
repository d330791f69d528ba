package com.amazon.webruntime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amazon.android.webkit.chromium.ChromiumWebView;
import com.amazon.cloud9.BrowserActivity;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.RuntimeBackedCloud9;
import com.amazon.cloud9.WebKitUpdateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The web runtime's update, from the older browser started from the launcher on the runtime
 * backend: the runtime needs setting up, so the browser's start goes to the update screen, which
 * has the runtime update and, once it is done, schedules the same start again; the browser's main
 * screen then opens with its tab on the runtime's web view, which opens a link. A device without the
 * runtime is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RuntimeBackedCloud9.class)
public class WebRuntimeUpdateJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theBrowserOpensAfterTheRuntimeUpdate() throws Exception {
        Browsers.onWifi();
        final Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        assertTrue(Robolectric.buildActivity(BrowserActivity.class, launcher).create().get().isFinishing());
        // The browser's start also asks the demo check; the update screen is the one it starts.
        Intent update = shadowOf(app).getNextStartedActivity();
        while (update.getComponent() == null) {
            update = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(WebKitUpdateActivity.class.getName(), update.getComponent().getClassName());

        final ActivityController<WebKitUpdateActivity> screen =
                Robolectric.buildActivity(WebKitUpdateActivity.class, update).setup();
        Browsers.await(() -> screen.get().isFinishing());
        screen.destroy();
        final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        final Intent restart = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
        assertTrue(restart.hasCategory(Intent.CATEGORY_LAUNCHER));

        final BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, restart).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(browser.isFinishing());
        assertTrue(browser.getCurrentTab().getWebView() instanceof ChromiumWebView);
        browser.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/otters")));
        ShadowLooper.idleMainLooper();
        assertEquals("http://example.com/otters", browser.getCurrentTab().getUrl());

        // A device without the runtime is refused.
        shadowOf(app.getPackageManager()).deletePackage(RuntimeBackedCloud9.RUNTIME);
        try {
            Robolectric.buildActivity(BrowserActivity.class, launcher).create();
            fail("the browser opened without the runtime");
        } catch (IllegalStateException expected) {
        }
    }
}
