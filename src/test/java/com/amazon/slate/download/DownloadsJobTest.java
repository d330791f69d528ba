/*
 * Serves two fixed files from a local HTTP server and downloads page links through the tab's real
 * long-press menu, then checks the results in the downloads bridge and in the downloads screen.
 * The server answers any other path with 404, which gives a failed download to test. The single
 * test follows one path: it waits for three downloads, opens the screen from the activity's menu,
 * opens a finished file, dismisses the retry dialog of the failed one, and deletes two downloads.
 * After each delete it checks the file on disk, the bridge's records and the adapter's row count.
 */
package com.amazon.slate.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateApplication;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.sun.net.httpserver.HttpServer;

import gen.base_module.R;

import org.chromium.base.CommandLine;
import org.chromium.chrome.browser.contextmenu.ChromeContextMenuPopulator;
import org.chromium.chrome.browser.contextmenu.ContextMenuNativeDelegateImpl;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.components.embedder_support.contextmenu.ContextMenuParams;
import org.chromium.components.embedder_support.contextmenu.ContextMenuPopulator;
import org.chromium.url.GURL;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Downloads: links of a page are downloaded from it (one its host does not have fails), listed in the downloads
 * screen the menu opens, the finished ones opened and deleted there; a failed one is offered again, not opened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class DownloadsJobTest {
    /**
     * These bytes are both the body the server sends and the content the opened file must hold.
     * The server sends them as application/pdf because the path ends in .pdf.
     */
    private static final byte[] REPORT = "%PDF-1.4 quarterly report".getBytes(StandardCharsets.UTF_8);
    /**
     * Sent as text/plain. The file that the delete step later removes must first contain exactly
     * these bytes.
     */
    private static final byte[] NOTES = "notes of the day".getBytes(StandardCharsets.UTF_8);

    /**
     * Created in the constructor, and JUnit makes a new instance for each test method, so each
     * test gets its own server and port.
     */
    private final HttpServer mServer;

    public DownloadsJobTest() throws Exception {
        // Port 0 lets the system choose a free port, and binding to loopback keeps the server
        // local. The real port is read back through getAddress() when the host rule is built.
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The context "/" matches every path, so unknown paths also reach this handler and get a
        // 404 instead of going unanswered.
        mServer.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Only the two exact paths have a body. For example, /gone.zip gives null, which leads
            // to a 404 and an interrupted download.
            byte[] body = path.equals("/report.pdf") ? REPORT : path.equals("/notes.txt") ? NOTES : null;
            if (body == null) {
                // With a length of -1, HttpExchange sends no body, so no response stream needs
                // writing.
                exchange.sendResponseHeaders(404, -1);
            } else {
                // The type is chosen by file suffix. Only .pdf gets application/pdf, which is the
                // type the viewer's intent filter declared later matches.
                exchange.getResponseHeaders().set("Content-Type",
                        path.endsWith(".pdf") ? "application/pdf" : "text/plain; charset=UTF-8");
                // The fixed length equals the body's length, so the client knows where the file
                // ends.
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            // Closing is needed in both branches: the 404 branch never opens the response stream,
            // so nothing else would end the exchange.
            exchange.close();
        });
        // Started in the constructor, so the server already answers before the activity loads its
        // first page.
        mServer.start();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, without waiting for open exchanges, and frees its
        // port.
        mServer.stop(0);
    }

    /** A long press on a link of the page, as the engine reports it, and its "download link" item. */
    private static void downloadLink(SlateActivity activity, String link) {
        // The cast gives access to mDelegateFactory, which builds the same populator a real long
        // press would use.
        TabImpl tab = (TabImpl) activity.getActivityTab();
        // The params hold the page's address and the link's address, so the menu acts on the link
        // as if it were pressed on the page.
        ContextMenuParams params = new ContextMenuParams(new GURL("http://files.example/"), new GURL(link),
                "File", GURL.emptyGURL(), false);
        ContextMenuPopulator menu = tab.mDelegateFactory.createContextMenuPopulatorFactory(tab)
                .createContextMenuPopulator(activity, params,
                        new ContextMenuNativeDelegateImpl(tab.getWebContents(), params));
        // onItemSelected returns true when the item is handled. SAVE_LINK_AS starts the download,
        // and the assertion fails if the menu does not take it.
        assertTrue(menu.onItemSelected(ChromeContextMenuPopulator.SAVE_LINK_AS));
    }

    /**
     * The map is keyed by file name and kept in the bridge's order. A second download with the
     * same name overwrites the value of the first entry and keeps its position, so duplicates
     * collapse into one key.
     */
    private static Map<String, DownloadItem.State> states(DownloadsBridge bridge) {
        Map<String, DownloadItem.State> states = new LinkedHashMap<>();
        // Each record's state is read at this moment, so callers call states() again to see later
        // changes.
        for (DownloadItem item : bridge.getDownloads()) states.put(item.getFileName(), item.getState());
        return states;
    }

    @Test
    public void pageDownloadsAreListedOpenedAndDeletedAFailedOneIsOfferedAgainNotOpened() throws Exception {
        CommandLine.getInstance().appendSwitchWithValue("host-resolver-rules",
                "MAP files.example " + mServer.getAddress().getAddress().getHostAddress() + ":"
                        + mServer.getAddress().getPort());
        SlateActivity activity = SlateHost.start("http://files.example/");
        DownloadsBridge bridge = SlateApplication.getMainDownloadsBridge();
        // Clears records left by earlier tests in the same process, so the counts below start from
        // zero.
        bridge.clearDownloads();

        downloadLink(activity, "http://files.example/report.pdf");
        downloadLink(activity, "http://files.example/notes.txt");
        // The server has no body for this path, so this download is the one that fails.
        downloadLink(activity, "http://files.example/gone.zip");
        // Both conditions are needed. Three entries alone can appear while downloads are still in
        // progress, and the states checked below must already be final.
        SlateHost.await(() -> states(bridge).size() == 3
                && !states(bridge).containsValue(DownloadItem.State.IN_PROGRESS));
        assertEquals(DownloadItem.State.COMPLETE, states(bridge).get("report.pdf"));
        assertEquals(DownloadItem.State.COMPLETE, states(bridge).get("notes.txt"));
        assertEquals(DownloadItem.State.INTERRUPTED, states(bridge).get("gone.zip"));

        // The menu's downloads item opens the downloads screen, which lists all three.
        activity.onMenuOrKeyboardAction(R.id.action_downloads, true);
        // getNextStartedActivity removes the intent from the queue. Robolectric does not launch
        // the screen itself, so it is built from that intent.
        Intent screen = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadsActivity.class.getName(), screen.getComponent().getClassName());
        ActivityController<DownloadsActivity> screenController =
                Robolectric.buildActivity(DownloadsActivity.class, screen).setup();
        DownloadsActivity downloads = screenController.get();
        RecyclerView list = downloads.findViewById(R.id.downloads_list_view);
        // The list binds its rows after setup, so this waits until the three rows, keyed by their
        // name text, exist.
        SlateHost.await(() -> SlateHost.items(list, R.id.download_item, R.id.download_item_name).size() == 3);
        Map<String, View> rows = SlateHost.items(list, R.id.download_item, R.id.download_item_name);
        assertEquals(Set.of("report.pdf", "notes.txt", "gone.zip"), rows.keySet());
        assertEquals(View.GONE, downloads.findViewById(R.id.empty_view).getVisibility());
        assertEquals(downloads.getString(R.string.download_failed),
                ((TextView) rows.get("gone.zip").findViewById(R.id.download_item_status)).getText().toString());

        // A finished download opens in the app that views its kind, with the file the page's host sent.
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.PdfViewer");
        // The filter matches file: URIs of type application/pdf, which is what the row click sends
        // for report.pdf. Without a matching activity the click would resolve to no viewer.
        IntentFilter pdfs = new IntentFilter(Intent.ACTION_VIEW);
        pdfs.addCategory(Intent.CATEGORY_DEFAULT);
        pdfs.addDataScheme("file");
        pdfs.addDataType("application/pdf");
        shadowOf(downloads.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(downloads.getPackageManager()).addIntentFilterForActivity(viewer, pdfs);
        rows.get("report.pdf").performClick();
        Intent open = shadowOf(downloads).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // The intent's data is a file: URI. Its path is read from disk and compared byte for byte
        // with what the server sent.
        assertArrayEquals(REPORT, Files.readAllBytes(new File(open.getData().getPath()).toPath()));

        // The failed one is not opened: the screen asks whether to try it again.
        rows.get("gone.zip").performClick();
        // Runs the posted click work so that the dialog exists before it is looked up.
        SlateHost.idle();
        assertNull(shadowOf(downloads).getNextStartedActivity());
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(downloads.getString(R.string.download_failed_desc),
                ((TextView) retry.findViewById(android.R.id.message)).getText().toString());
        // The negative button closes the dialog without retrying, so gone.zip stays in the records
        // checked after the delete.
        retry.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        SlateHost.idle();

        // Deleting a download, once confirmed, removes its file and its record.
        File notes = bridge.getDownloads().stream().filter(d -> d.getFileName().equals("notes.txt"))
                .findFirst().get().getFile();
        assertArrayEquals(NOTES, Files.readAllBytes(notes.toPath()));
        rows.get("notes.txt").findViewById(R.id.download_delete_button).performClick();
        SlateHost.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SlateHost.idle();
        assertFalse(notes.exists());
        assertEquals(Set.of("report.pdf", "gone.zip"), states(bridge).keySet());
        // The adapter must drop the row along with the record. Both now count two.
        assertEquals(2, list.getAdapter().getItemCount());

        // A download the page starts while the delete dialog is open joins the list at its top; the
        // confirmed delete still removes the download it was asked for, not the one now in its row.
        File report = bridge.getDownloads().stream().filter(d -> d.getFileName().equals("report.pdf"))
                .findFirst().get().getFile();
        SlateHost.items(list, R.id.download_item, R.id.download_item_name).get("report.pdf")
                .findViewById(R.id.download_delete_button).performClick();
        SlateHost.idle();
        // The dialog is kept before the new download arrives, so its positive button is the one
        // that confirms deleting report.pdf.
        AlertDialog confirmDelete = (AlertDialog) ShadowDialog.getLatestDialog();
        downloadLink(activity, "http://files.example/notes.txt");
        // The earlier notes.txt was already deleted, so this key now stands only for the new
        // download. The wait ends when it is complete.
        SlateHost.await(() -> states(bridge).get("notes.txt") == DownloadItem.State.COMPLETE);
        // Three rows: the new notes.txt at the top has moved report.pdf and gone.zip down one row
        // each.
        assertEquals(3, list.getAdapter().getItemCount());
        confirmDelete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SlateHost.idle();
        assertFalse(report.exists());
        assertEquals(Set.of("notes.txt", "gone.zip"), states(bridge).keySet());
        assertEquals(2, list.getAdapter().getItemCount());
        // Takes the screen through pause, stop and destroy, so its activity does not outlive the
        // test.
        screenController.pause().stop().destroy();
    }
}
