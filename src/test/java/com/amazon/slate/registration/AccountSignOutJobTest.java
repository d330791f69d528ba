/*
 * Sends explicit intents to the browser's deregistration receiver through the exits helper. An
 * action other than account removal must fail with an IllegalArgumentException somewhere in its
 * cause chain. The removal action must return true from exits and register exactly two shutdown
 * hooks that do the deleting. Files and two downloads are laid down first so their removal can be
 * checked. The hooks are then run by hand inside the test instead of at JVM shutdown.
 */
package com.amazon.slate.registration;

import static com.amazon.slate.demo.PrewarmDemoResetJobTest.downloads;
import static com.amazon.slate.demo.PrewarmDemoResetJobTest.exits;
import static com.amazon.slate.demo.PrewarmDemoResetJobTest.shutdownHooks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Account sign-out: when the device's account is removed, the browser ends and,
 * as it exits, deletes its data (all but its native libraries) and its downloads; another action
 * is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class AccountSignOutJobTest {
    /** The intent to the browser's own receiver. */
    private static Intent toReceiver(String action) {
        // An explicit component, so only this receiver gets the action.
        return new Intent(action).setClassName(RuntimeEnvironment.getApplication(), AccountDeregistrationReceiver.class.getName());
    }

    @Test
    public void accountRemovalScrubsData() throws Exception {
        SlateHost.start("https://example.com/");
        Context app = RuntimeEnvironment.getApplication();
        // The other program of this build listens for the same action; it is not part of this one.
        for (var wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            // Matched by its fully qualified class, which differs from this package's receiver
            // with the same simple name; once it is unregistered, only the browser's receiver
            // acts.
            if (wrapper.broadcastReceiver instanceof com.amazon.cloud9.sso.AccountDeregistrationReceiver) {
                app.unregisterReceiver(wrapper.broadcastReceiver);
            }
        }
        // The data directory, taken as the cache directory's parent. lib must survive the deletion
        // and app_chrome/Default/History must not.
        File dataDir = app.getCacheDir().getParentFile();
        new File(dataDir, "lib").mkdirs();
        new File(dataDir, "app_chrome/Default").mkdirs();
        assertTrue(new File(dataDir, "app_chrome/Default/History").createNewFile());
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Two queued downloads that the hooks must remove; downloads(manager) counts what is left.
        manager.enqueue(new DownloadManager.Request(Uri.parse("https://example.com/a.pdf")));
        manager.enqueue(new DownloadManager.Request(Uri.parse("https://example.com/b.zip")));

        try {
            exits(toReceiver("com.amazon.dcp.sso.action.account.added"));
            fail("another action is refused");
        } catch (RuntimeException refused) {
            // Walks the cause chain to an IllegalArgumentException or to its end, since the
            // refusal may arrive wrapped in other runtime exceptions.
            Throwable cause = refused;
            while (!(cause instanceof IllegalArgumentException) && cause.getCause() != null) cause = cause.getCause();
            assertTrue(refused.toString(), cause instanceof IllegalArgumentException);
        }

        // Hooks present before the removal, so the difference afterwards is exactly what the
        // removal added.
        List<Thread> before = shutdownHooks();
        assertTrue(exits(toReceiver("com.amazon.dcp.sso.action.account.removed")));
        List<Thread> added = shutdownHooks();
        added.removeAll(before);
        assertEquals(2, added.size());
        // Nothing is deleted yet; the data remains until the hooks run.
        assertTrue(new File(dataDir, "app_chrome/Default/History").exists());
        for (Thread hook : added) {
            // Removed first so the hook does not run a second time when the test JVM exits.
            Runtime.getRuntime().removeShutdownHook(hook);
            hook.run();
        }
        // Only lib is left in the data directory, and no downloads remain.
        assertEquals(List.of("lib"), Arrays.asList(dataDir.list()));
        assertEquals(0, downloads(manager));
    }
}
