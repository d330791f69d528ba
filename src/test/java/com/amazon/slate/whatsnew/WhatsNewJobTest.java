/*
 * Runs the browser start under Robolectric on a tablet configuration with a freshly built
 * key-value store and a package version code of 334, then checks which dialog the start leaves
 * behind. The first test starts with a US locale, reads the dialog's title and body, dismisses it,
 * and starts again to see that no new dialog appears. The second starts with a French locale and
 * expects no What's new dialog. Locale.setDefault is process-wide, so the default saved when the
 * test instance is built is put back after each test.
 */
package com.amazon.slate.whatsnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.components.key_value_store.KeyValueStoreSelector;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;

import gen.base_module.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/**
 * What's new: after the browser is updated, its first start shows the changes
 * that the changelog table lists for the device, until dismissed; later starts don't; a device
 * whose language the table does not list is shown nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class WhatsNewJobTest {
    /**
     * Read when JUnit builds the test instance, which happens before any test method changes the
     * default.
     */
    private final Locale mLocale = Locale.getDefault();

    @Before
    public void anUpdateIsInstalled() {
        // Each test gets a new store, so nothing an earlier test stored carries over.
        KeyValueStoreManager$LazyHolder.INSTANCE = new KeyValueStoreManager(
                new KeyValueStoreSelector(RuntimeEnvironment.getApplication()));
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        // Gives the installed package version code 334, which is the update these tests start
        // after.
        shadowOf(packageManager).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).versionCode = 334;
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(mLocale);
    }

    @Test
    public void theFirstStartAfterAnUpdateShowsWhatsNew() {
        Locale.setDefault(Locale.US);
        SlateHost.start("https://example.com/");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WhatsNewDialog);
        assertTrue(dialog.isShowing());
        assertEquals("What's new in the browser",
                ((TextView) dialog.findViewById(R.id.whats_new_title)).getText().toString());
        String body = ((TextView) dialog.findViewById(R.id.whats_new_body)).getText().toString();
        assertEquals("This version brings:\n\nSummaries of long pages, from the address bar\n\n"
                + "Feedback on a page, from the right panel", body.trim());
        dialog.findViewById(R.id.whats_new_dismiss_button).performClick();
        assertFalse(dialog.isShowing());

        // No new store is built between the two starts, so whatever the first start stored is
        // still there. assertSame then shows that getLatestDialog still returns the dismissed
        // instance.
        SlateHost.start("https://example.com/");
        // No dialog after the dismissed one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aLanguageTheTableDoesNotListIsShownNothing() {
        Locale.setDefault(Locale.FRANCE);
        SlateHost.start("https://example.com/");
        // getLatestDialog may return null here. instanceof on null is false, so the check holds
        // whether or not some other dialog was shown.
        assertFalse(ShadowDialog.getLatestDialog() instanceof WhatsNewDialog);
    }
}
