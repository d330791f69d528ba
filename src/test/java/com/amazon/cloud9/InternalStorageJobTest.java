/*
 * Checks the browser's free-space threshold on /data from both sides. At exactly 10 MB available
 * the browser stays open and starts no storage notice. One block fewer, it finishes and starts the
 * notice. That notice's two buttons are then tried on separate instances built from the same
 * intent.
 */
package com.amazon.cloud9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.amazon.cloud9.browsing.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

/** The browser needs 10 MB free on its data partition; with less it shows why and closes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AndroidBackedFireBrowserApplication.class, shadows = FrameDelayShadowValueAnimator.class)
public class InternalStorageJobTest {

    @Test
    public void aFullDataPartitionShowsTheStorageScreenInsteadOfTheBrowser() {
        // Exactly 10 MB free is enough.
        ShadowStatFs.registerStats("/data", 1 << 18, 2560, 2560);
        // 2560 available blocks of 4096 bytes make 10,485,760 bytes, exactly 10 MB, so this start
        // must neither finish nor start the notice.
        BrowserActivity browser = start();
        assertFalse(browser.isFinishing());
        assertEquals(null, storageNotice(browser));

        // One 4 KB block less is refused.
        ShadowStatFs.registerStats("/data", 1 << 18, 2559, 2559);
        // 2559 × 4096 = 10,481,664 bytes, one block under the threshold.
        browser = start();
        assertTrue(browser.isFinishing());
        Intent shown = storageNotice(browser);

        // Built from the intent the browser sent, so it receives whatever that intent carries.
        InternalStorageUnavailableActivity notice = Robolectric.buildActivity(InternalStorageUnavailableActivity.class, shown)
                .setup().get();
        assertEquals(notice.getString(R.string.internal_storage_unavailable_message),
                ((TextView) notice.findViewById(R.id.message)).getText().toString());
        // button1 opens the app-management settings and closes the notice.
        notice.findViewById(R.id.button1).performClick();
        assertEquals(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS, shadowOf(notice).getNextStartedActivity().getAction());
        assertTrue(notice.isFinishing());

        // A fresh notice, since the first is already finishing; button2 must close it and start
        // nothing.
        notice = Robolectric.buildActivity(InternalStorageUnavailableActivity.class, shown).setup().get();
        notice.findViewById(R.id.button2).performClick();
        assertTrue(notice.isFinishing());
        assertEquals(null, shadowOf(notice).getNextStartedActivity());
    }

    /** The storage notice among the activities the browser started, or null. */
    private static Intent storageNotice(BrowserActivity browser) {
        Intent notice = null;
        // Drains every intent started, keeping the last one aimed at the notice; implicit intents
        // with no component are skipped.
        for (Intent started; (started = shadowOf(browser).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null && InternalStorageUnavailableActivity.class.getName()
                    .equals(started.getComponent().getClassName())) {
                notice = started;
            }
        }
        return notice;
    }

    private static BrowserActivity start() {
        return Browsers.start("http://example.com/").get();
    }
}
