/*
 * Pages saved from the browser's page menu are counted through the content provider. Only rows
 * with an archive file count as complete, which makes each wait end when a save is done, not
 * merely started. The test saves two pages and opens them from the Saved Pages screen, where a tap
 * starts an intent that points at the archive. It saves that shown archive again and checks that
 * no row is added. Deleting from the row's context menu must then remove the row, the archive and
 * the thumbnail file.
 */
package com.amazon.cloud9.savedpages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.AbsListView;

import com.amazon.cloud9.AndroidBackedFireBrowserApplication;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.ContentScreens;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.R;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.provider.BrowserProvider;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.cloud9.provider.BrowserProviderClient.SavedPagesColumns;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;

/** Pages are saved from the page menu for reading offline, listed, opened and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidBackedFireBrowserApplication.class, shadows = FrameDelayShadowValueAnimator.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedPagesJobTest {

    /** Saved pages are on on this device (the browser's setting for them, read once at its start). */
    @BeforeClass
    public static void savedPagesOn() {
        // Set before the class runs so that every browser start in these tests sees saved pages
        // switched on.
        ShadowSystemProperties.override("cloud9_enable_saved_pages", "true");
    }

    /** The archive files of the saved pages that are complete. */
    private static int complete(BrowserActivity browser) {
        // Rows still being saved have no archive yet and are left out. The try-with-resources
        // block closes the cursor after counting.
        try (Cursor c = browser.getContentResolver().query(BrowserProviderClient.SAVED_PAGES_URI,
                new String[] {SavedPagesColumns.WEBARCHIVE_FILE}, SavedPagesColumns.WEBARCHIVE_FILE + " IS NOT NULL", null, null)) {
            return c.getCount();
        }
    }

    private static void save(BrowserActivity browser, String url, String title) {
        Browsers.loadPage(browser.getCurrentTab(), url, title);
        // The page is loaded into the current tab first, because the save menu item saves whatever
        // that tab shows.
        shadowOf(browser).clickMenuItem(R.id.save_menu_id);
    }

    @Test
    public void pagesAreSavedListedOpenedAndDeleted() throws Exception {
        final BrowserActivity browser = Browsers.start("https://example.com/article").get();
        save(browser, "https://example.com/article", "Article");
        // Each save is awaited before the next, so the count goes from 1 to 2 in order.
        Browsers.await(() -> complete(browser) == 1);
        save(browser, "https://example.com/recipe", "Recipe");
        Browsers.await(() -> complete(browser) == 2);

        final SavedPagesActivity screen = ContentScreens.open(browser, "Saved Pages", SavedPagesActivity.class).get();
        final AbsListView list = ContentScreens.withList(screen);
        // The screen fills its list after it opens, so the test waits for both rows.
        Browsers.await(() -> list.getCount() == 2);

        // A tap opens the archive in the browser.
        ContentScreens.tapRow(list, "https://example.com/recipe");
        // A tap does not show the page in this screen; it starts another activity whose intent
        // data is the archive file.
        final Intent open = ContentScreens.nextStarted(screen);
        final File archive = new File(open.getData().getPath());
        assertTrue(archive.length() > 0);
        // The archive is kept in the saved pages directory itself, not in a subfolder.
        assertTrue(archive.getParentFile().equals(SavedPages.getSavedPagesDirectory(browser)));

        // A saved page shown in the browser is not saved again.
        save(browser, open.getDataString(), "Recipe");
        // A duplicate save would only add a row, so pending work is run out before checking that
        // the count is still 2.
        Browsers.idle();
        assertEquals(2, complete(browser));

        // Delete removes the entry, its archive and its thumbnail.
        final String thumbnail;
        // The thumbnail is looked up by archive path before the delete, since the row is gone
        // afterwards.
        try (Cursor c = browser.getContentResolver().query(BrowserProviderClient.SAVED_PAGES_URI,
                new String[] {SavedPagesColumns.THUMBNAIL}, SavedPagesColumns.WEBARCHIVE_FILE + " = ?", new String[] {archive.getPath()}, null)) {
            c.moveToFirst();
            thumbnail = c.getString(0);
        }
        // The thumbnail column holds a URI string, which the provider turns back into a file on
        // disk.
        final File thumbnailFile = BrowserProvider.constructFileFromUri(browser, Uri.parse(thumbnail));
        assertTrue(thumbnailFile.exists());
        ContentScreens.chooseFromContextMenu(ContentScreens.row(list, "https://example.com/recipe"), R.id.delete_context_menu_id);
        Browsers.await(() -> complete(browser) == 1);
        // The delete must reach both the provider and the list shown on screen.
        Browsers.await(() -> list.getCount() == 1);
        assertFalse(archive.exists());
        assertFalse(thumbnailFile.exists());
    }
}
