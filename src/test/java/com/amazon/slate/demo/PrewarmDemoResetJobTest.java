package com.amazon.slate.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.amazon.slate.SilkPrewarmService;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;

import org.chromium.base.library_loader.LibraryLoader;
import org.chromium.content.browser.ChildProcessLauncher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The system's prewarm start warms the browser's native library and child
 * process launcher (a library that can't be loaded stops the service, the launcher is still
 * warmed); the demo reset ends the browser and deletes its downloads as it exits, any other action
 * is ignored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class PrewarmDemoResetJobTest {
    private static SilkPrewarmService prewarm() throws InterruptedException {
        int warmUps = ChildProcessLauncher.sWarmUps;
        SilkPrewarmService service = Robolectric.buildService(SilkPrewarmService.class).create().startCommand(0, 1).get();
        SlateHost.await(() -> ChildProcessLauncher.sWarmUps != warmUps);
        assertEquals(warmUps + 1, ChildProcessLauncher.sWarmUps);
        return service;
    }

    @Test
    public void prewarmsTheBrowser() throws Exception {
        // No native library named: loading fails and the service stops itself.
        LibraryLoader.setLibraryToLoad(null);
        assertTrue(shadowOf(prewarm()).isStoppedBySelf());
        LibraryLoader.setLibraryToLoad("chrome");
        SilkPrewarmService service = prewarm();
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    /** The hooks the runtime will run at exit. */
    public static List<Thread> shutdownHooks() throws Exception {
        Field hooks = Class.forName("java.lang.ApplicationShutdownHooks").getDeclaredField("hooks");
        hooks.setAccessible(true);
        synchronized (Class.forName("java.lang.ApplicationShutdownHooks")) {
            return new ArrayList<>(((Map<Thread, Thread>) hooks.get(null)).keySet());
        }
    }

    public static int downloads(DownloadManager manager) {
        Cursor cursor = manager.query(new DownloadManager.Query());
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /** Sends the broadcast as the system does; whether it asked for an exit, which is caught, not made. */
    public static boolean exits(Intent intent) throws Exception {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission permission) {}
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            RuntimeEnvironment.getApplication().getBaseContext().sendBroadcast(intent);
            shadowOf(Looper.getMainLooper()).idle();
            return false;
        } catch (SecurityException exit) {
            return true;
        } finally {
            System.setSecurityManager(previous);
        }
    }

    @Test
    public void demoResetDeletesDownloads() throws Exception {
        SlateHost.start("https://example.com/");
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(new DownloadManager.Request(Uri.parse("https://example.com/a.pdf")));
        manager.enqueue(new DownloadManager.Request(Uri.parse("https://example.com/b.zip")));

        // Another action: nothing happens.
        List<Thread> before = shutdownHooks();
        assertFalse(exits(new Intent("com.amazon.kor.demo.APPLICATION_RESET_LATER")));
        assertEquals(before, shutdownHooks());
        assertEquals(2, downloads(manager));

        // The reset ends the browser; the downloads go as it exits.
        assertTrue(exits(new Intent("com.amazon.kor.demo.APPLICATION_RESET")));
        List<Thread> added = shutdownHooks();
        added.removeAll(before);
        assertEquals(1, added.size());
        assertEquals(2, downloads(manager));
        Runtime.getRuntime().removeShutdownHook(added.get(0));
        added.get(0).run();
        assertEquals(0, downloads(manager));
    }
}
