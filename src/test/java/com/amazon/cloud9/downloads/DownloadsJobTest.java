/*
 * Runs a page download through the DownloadListener of the tab's web view, with the download
 * manager provided through DeviceDownloads. A download is refused while storage is unmounted. With
 * storage mounted, each download is confirmed in a dialog and queued, and the test itself finishes
 * the report. It checks the DownloadCompletedEvent sent on the application's event manager, the
 * popup that opens the file, and the Downloads screen's rows. It also opens a finished row and
 * deletes it through the context menu. download() reads the downloads provider by title, so each
 * step can tell whether a download exists.
 */
package com.amazon.cloud9.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.DownloadListener;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;

import com.amazon.cloud9.AndroidBackedFireBrowserApplication;
import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.ContentScreens;
import com.amazon.cloud9.DeviceDownloads;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.R;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.event.DownloadCompletedEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** A page's downloads go to Android's DownloadManager, are told when done, listed, opened and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidBackedFireBrowserApplication.class,
        shadows = {FrameDelayShadowValueAnimator.class, DeviceDownloads.PlatformDownloadManager.class},
        qualifiers = "w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadsJobTest {

    // Returns the id of the first row whose title matches, or -1 when there is none. The -1 is
    // what the refusal and deletion checks wait for.
    private static long download(BrowserActivity browser, String title) {
        try (Cursor c = browser.getContentResolver().query(Uri.parse("content://downloads/my_downloads"),
                new String[] {"_id"}, "title = ?", new String[] {title}, null)) {
            return c.moveToFirst() ? c.getLong(0) : -1;
        }
    }

    /** The page hands a file to the browser, which asks first. */
    private static void startDownload(DownloadListener page, String file, String type) {
        // The arguments follow onDownloadStart's order: URL, user agent, content disposition
        // naming the file, MIME type, and a content length of 5 bytes.
        page.onDownloadStart("https://example.com/" + file, "Agent", "attachment; filename=" + file, type, 5);
        Browsers.idle();
    }

    @Test
    public void pageDownloadsAreQueuedToldListedOpenedAndDeleted() throws Exception {
        DeviceDownloads.install();
        final BrowserActivity browser = Browsers.start("https://example.com/files").get();
        final Tab tab = browser.getCurrentTab();
        Browsers.loadPage(tab, "https://example.com/files", "Files");
        final DownloadListener page = Browsers.platform(tab).getDownloadListener();
        final List<DownloadCompletedEvent> completed = new ArrayList<>();
        // completed collects each DownloadCompletedEvent in the order it arrives.
        BrowserApplication.fromAndroidContext(browser).getEventManager()
                .register(DownloadCompletedEvent.Listener.class, completed::add);

        // Without storage to download to, the download is refused.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // The first dialog is the usual confirmation. Only after it is accepted does the
        // no-storage dialog appear, so storage is checked after the user agrees.
        startDownload(page, "report.pdf", "application/pdf");
        Browsers.await(() -> ShadowDialog.getLatestDialog() != null);
        ContentScreens.answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(browser.getString(R.string.downloader_no_sdcard_dlg_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Dismisses the no-storage dialog. Nothing was queued, so the title lookup gives -1.
        ContentScreens.answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(-1, download(browser, "report.pdf"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        startDownload(page, "report.pdf", "application/pdf");
        // The latest dialog must be an AlertDialog and must be showing before it is answered.
        // Otherwise the answer could land on the dialog before it.
        Browsers.await(() -> ((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
        ContentScreens.answerDialog(DialogInterface.BUTTON_POSITIVE);
        startDownload(page, "photo.png", "image/png");
        Browsers.await(() -> ((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
        ContentScreens.answerDialog(DialogInterface.BUTTON_POSITIVE);
        // Both downloads now have rows, with ids above 0.
        Browsers.await(() -> download(browser, "photo.png") > 0 && download(browser, "report.pdf") > 0);
        assertEquals(browser.getString(R.string.downloader_pending), ShadowToast.getTextOfLatestToast());

        // The report finishes: the browser tells so, and its popup opens it.
        final long report = download(browser, "report.pdf");
        // Finishes the report with HTTP status 200 and a body that begins like a PDF file. The
        // photo stays unfinished.
        DeviceDownloads.finish(browser, report, 200, "%PDF-".getBytes());
        // Exactly one event, because only the report finished.
        Browsers.await(() -> completed.size() == 1);
        assertEquals(report, completed.get(0).getId());
        assertEquals("report.pdf", completed.get(0).getFilename());
        final PopupWindow popup = shadowOf(browser.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertNotNull(ContentScreens.withText(popup.getContentView(), "report.pdf"));
        // Clears earlier started activities, so the next one found comes from the popup click.
        shadowOf(browser).clearNextStartedActivities();
        popup.getContentView().performClick();
        assertFalse(popup.isShowing());
        final Intent[] view = new Intent[1];
        // The lambda stores the intent it finds in the one-element array, which is the only way it
        // can hand the value out.
        Browsers.await(() -> (view[0] = ContentScreens.nextStarted(browser)) != null);
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        assertEquals("application/pdf", view[0].getType());
        // The VIEW intent carries the file's path in its data, and that file must exist on disk.
        final File reportFile = new File(view[0].getData().getPath());
        assertTrue(reportFile.exists());

        // The list shows both downloads of today: the report done, the photo still on its way.
        final DownloadsActivity downloads = ContentScreens.open(browser, "Downloads", DownloadsActivity.class).get();
        final ExpandableListView list = (ExpandableListView) downloads.findViewById(R.id.downloads_list);
        // Both downloads fall on today, so there is one date group with two children.
        Browsers.await(() -> list.getExpandableListAdapter().getGroupCount() == 1
                && list.getExpandableListAdapter().getChildrenCount(0) == 2);
        // Three laid-out children: the group header and two download rows.
        Browsers.await(() -> list.getChildCount() == 3);
        // The unfinished photo shows its progress bar; the finished report shows its time and
        // size.
        assertEquals(View.VISIBLE, ContentScreens.row(list, "photo.png").findViewById(R.id.download_progress).getVisibility());
        assertEquals(View.VISIBLE, ContentScreens.row(list, "report.pdf").findViewById(R.id.time_and_size_content).getVisibility());

        // A tap opens the finished download; delete removes it and its file.
        ContentScreens.tapRow(list, "report.pdf");
        // Opening the row gives the same file URI the popup opened.
        Browsers.await(() -> (view[0] = ContentScreens.nextStarted(downloads)) != null);
        assertEquals(Uri.fromFile(reportFile), view[0].getData());
        ContentScreens.chooseFromContextMenu(ContentScreens.row(list, "report.pdf"), R.id.delete_context_menu_id);
        // Deleting removes the provider row, so the lookup returns -1, and it also removes the
        // file.
        Browsers.await(() -> download(browser, "report.pdf") == -1);
        assertFalse(reportFile.exists());
        // The list drops to the photo alone.
        Browsers.await(() -> list.getExpandableListAdapter().getChildrenCount(0) == 1);
    }
}
