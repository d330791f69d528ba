/*
 * Drives the browser through about: URLs and checks which screen each one starts, then runs the
 * diagnostics screen and leaves it part way. The browser is started on a page and is handed
 * intents through its controller, and its shadow's queue of started activities shows what each
 * intent launched. The open helper checks that a recorded start names the expected screen and
 * builds that screen from the browser's own intent, and text reads a TextView's content. The
 * diagnostics part swaps in a string logger and reads it to see which checks ran before and after
 * the screen paused.
 */
package com.amazon.cloud9.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.amazon.cloud9.AndroidBackedFireBrowserApplication;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.R;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.browsing.BrowserIntent;
import com.amazon.cloud9.diagnostic.DiagnosticActivity;
import com.amazon.cloud9.diagnostic.DiagnosticStringBuilderLogger;
import com.amazon.cloud9.diagnostic.VersionDiagnosticTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The browser's own about: pages open the version and cloud status screens; the build version
 * screen and the diagnostics screen, which runs its checks until it is left, open beside it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AndroidBackedFireBrowserApplication.class, shadows = FrameDelayShadowValueAnimator.class)
public class AboutScreensJobTest {

    @Test
    public void aboutPagesOpenTheVersionCloudStatusAndDiagnosticsScreens() throws Exception {
        final ActivityController<BrowserActivity> controller = Browsers.start("http://example.com/");
        final BrowserActivity browser = controller.get();
        final ShadowActivity shadow = shadowOf(browser);
        // Takes one recorded start off the shadow's queue, the one left by the browser coming up,
        // so the null check below concerns only the handed-over intent.
        shadow.getNextStartedActivity();

        // An about: page that another application hands over is no screen of the browser's.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("about:version"))
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
        // Null means the VIEW intent brought to front from outside started no activity, though the
        // browser's own intent for the same URL does below.
        assertNull(shadow.getNextStartedActivity());

        // The browser's own open intent for about:version must start AboutActivity, which open
        // checks by class name.
        controller.newIntent(BrowserIntent.open(browser, "about:version"));
        final Activity about = open(shadow.getNextStartedActivity(), AboutActivity.class);
        // The version line is the resource text followed by " 3.33", so this expectation must
        // follow the build's version.
        assertEquals(about.getString(R.string.about_version) + " 3.33", text(about, R.id.about_screen_version));

        controller.newIntent(BrowserIntent.open(browser, "about:cloud"));
        final Activity cloud = open(shadow.getNextStartedActivity(), CloudStatusActivity.class);
        // Nothing in this test points the browser at a cloud, so the status text ends with "Off
        // cloud" and a newline.
        assertTrue(text(cloud, R.id.status_text).endsWith("Off cloud\n"));

        // SilkVersionActivity is built directly; no about: URL of the browser's starts it in this
        // test.
        final Activity build = Robolectric.buildActivity(SilkVersionActivity.class).setup().get();
        assertTrue(text(build, R.id.version_info).startsWith("Brazil Version : 3.33\n"));

        // The diagnostics run one check after another until the screen is left: the check under
        // way ends, no other starts.
        final DiagnosticStringBuilderLogger log = new DiagnosticStringBuilderLogger();
        // Starts the logger empty, so every later contains check sees only this run's output.
        log.clear();
        final ActivityController<DiagnosticActivity> diagnostics = Robolectric.buildActivity(DiagnosticActivity.class).setup();
        final DiagnosticActivity screen = diagnostics.get();
        screen.overrideDiagnosticLogger(log);
        screen.findViewById(R.id.diagnostic_start_button).performClick();
        // Right after the click the state line is the running resource formatted with 1 and 14; a
        // change in the suite's check count changes this text.
        assertEquals(screen.getString(R.string.diagnostic_test_suite_running, 1, 14), text(screen, R.id.diagnostic_test_suite_state));
        // Polls for up to twenty seconds, sleeping 10 ms a turn, until the version check shows in
        // the log; on timeout the loop just ends and the assertions below fail instead.
        final long end = System.currentTimeMillis() + 20000;
        while (!log.toString().contains("VersionDiagnosticTask") && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // Pausing is what leaves the screen: the state line turns to stopped and the restart
        // button shows.
        diagnostics.pause();
        assertEquals(screen.getString(R.string.diagnostic_test_suite_stopped), text(screen, R.id.diagnostic_test_suite_state));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.diagnostic_restart_button).getVisibility());
        // The check under way when the screen paused still runs to its finish line in the log.
        Browsers.await(() -> log.toString().contains("Finished executing task: " + VersionDiagnosticTask.class));
        assertTrue(log.toString().contains("Brazil Version : 3.33"));
        // A check that had not begun before the pause never appears in the log, so no new check
        // started.
        assertFalse(log.toString().contains("BatteryStatusDiagnosticTask"));
        screen.findViewById(R.id.diagnostic_exit_button).performClick();
        // The exit button finishes the diagnostics screen.
        assertTrue(screen.isFinishing());
    }

    /** Starts the screen that the browser asked for. */
    private static Activity open(Intent started, Class<? extends Activity> screen) {
        // Fails here if the browser started a screen other than the expected one, before anything
        // is built.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Building from the started intent hands the screen the data the browser put into it.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    private static String text(Activity screen, int id) {
        // The cast assumes the id names a TextView; any other view type throws ClassCastException.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
