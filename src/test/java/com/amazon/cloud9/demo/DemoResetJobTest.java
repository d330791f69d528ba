package com.amazon.cloud9.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amazon.cloud9.AndroidBackedFireBrowserApplication;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.DeviceDownloads;
import com.amazon.kor.demo.lib.DemoManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The store demo unit's reset: its broadcast has the browser delete its downloads and the files it
 * keeps on external storage before the other program's receiver ends the process; on a device that
 * is no demo unit, the broadcast changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidBackedFireBrowserApplication.class, shadows = {DeviceDownloads.PlatformDownloadManager.class, ProcessEndingDemoResetShadow.class})
public class DemoResetJobTest {

    @Test
    public void theDemoResetDeletesDownloadsAndExternalFiles() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        DeviceDownloads.install();
        final DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        downloads.enqueue(new DownloadManager.Request(Uri.parse("http://example.com/file.pdf")));
        final File saved = new File(app.getExternalFilesDir(null), "page.html");
        try (FileOutputStream out = new FileOutputStream(saved)) {
            out.write(1);
        }
        // The other program's receiver, which ends the process, looks at the files at its turn.
        final List<Boolean> keptAtExit = new ArrayList<>();
        ProcessEndingDemoResetShadow.atExit = () -> keptAtExit.add(saved.exists());

        reset(app);
        assertTrue(saved.exists());
        assertEquals(1, downloads.query(new DownloadManager.Query()).getCount());

        DemoManager.setDemoForTest(true);
        try {
            reset(app);
        } finally {
            DemoManager.setDemoForTest(false);
        }
        assertTrue(!saved.exists());
        assertEquals(0, downloads.query(new DownloadManager.Query()).getCount());
        assertEquals(Arrays.asList(true, false), keptAtExit);
    }

    /** The reset broadcast, as the demo service sends it. */
    private static void reset(Context app) {
        app.sendBroadcast(new Intent("com.amazon.kor.demo.APPLICATION_RESET"));
        Browsers.idle();
    }
}
