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

import com.amazon.cloud9.AboutActivity;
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

/**
 * The web runtime's update, from the older browser's application started on the runtime backend: the
 * runtime needs setting up, so a screen's start goes to the update screen, which has the runtime
 * update and, once it is done, schedules the screen's start again, which then opens. A device
 * without the runtime is refused. (The browser's main screen needs more of the runtime's web view
 * than its client here has: its about screen is the one started.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RuntimeBackedCloud9.class)
public class WebRuntimeUpdateJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aScreenOpensAfterTheRuntimeUpdate() throws Exception {
        final Intent about = new Intent(app, AboutActivity.class).putExtra("from", "launcher");
        assertTrue(Robolectric.buildActivity(AboutActivity.class, about).setup().get().isFinishing());
        final Intent update = shadowOf(app).getNextStartedActivity();
        assertEquals(WebKitUpdateActivity.class.getName(), update.getComponent().getClassName());

        final ActivityController<WebKitUpdateActivity> screen =
                Robolectric.buildActivity(WebKitUpdateActivity.class, update).setup();
        Browsers.await(() -> screen.get().isFinishing());
        screen.destroy();
        final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        final Intent restart = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals("launcher", restart.getStringExtra("from"));

        assertFalse(Robolectric.buildActivity(AboutActivity.class, restart).setup().get().isFinishing());

        // A device without the runtime is refused.
        shadowOf(app.getPackageManager()).deletePackage(RuntimeBackedCloud9.RUNTIME);
        try {
            Robolectric.buildActivity(AboutActivity.class).setup();
            fail("the screen opened without the runtime");
        } catch (IllegalStateException expected) {
        }
    }
}
