/*
 * Walks a started browser through the newer list screens in one chain and checks what each screen
 * lists. The test first fills the provider with two visited, bookmarked and saved pages, two
 * trending rows and two shadowed downloads. It then uses NewerScreens to create each screen from
 * the intent the previous screen started, and to click side panel entries by their exact text.
 * NewerScreens.opened reads the next started intent from the screen it is given, so each opened
 * call must follow exactly one start from that screen. The account state changes partway through,
 * so trending is checked once while refused and once while listing.
 */
package com.amazon.cloud9.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import com.amazon.cloud9.ActivityResolver;
import com.amazon.cloud9.AndroidBackedFireBrowserApplication;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.R;
import com.amazon.cloud9.about.ProxyDebugActivity2;
import com.amazon.cloud9.bookmarks.BookmarksActivity2;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.downloads.DownloadsActivity2;
import com.amazon.cloud9.history.HistoryActivity2;
import com.amazon.cloud9.mostvisited.MostVisitedActivity2;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.cloud9.savedpages.SavedPagesActivity2;
import com.amazon.cloud9.sso.AccountRegistrationManager;
import com.amazon.cloud9.trending.TrendingActivity2;
import com.amazon.identity.auth.device.api.MAPAccountManager;

import amazon.dialog.AmazonNoAccountDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The newer screens: from the running browser the activity resolver opens the most
 * visited screen, and each screen's side panel opens the next (IntentActivityChangeListener):
 * bookmarks, saved pages, downloads, history and trending each list the items the test made;
 * trending is refused while the device has no account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidBackedFireBrowserApplication.class,
        shadows = {FrameDelayShadowValueAnimator.class, DeviceShadowDownloadManager.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewerListScreensJobTest {

    @Test
    public void newerScreensOpenFromTheBrowserAndListTheirItems() throws Exception {
        // With no account id registered, the device starts signed out, and that is what gets the
        // first trending visit refused below.
        MAPAccountManager.registerAccountForTest(null, null);
        final BrowserActivity browser = Browsers.start("https://example.com/news").get();
        final BrowserProviderClient provider = BrowserProviderClient.getInstance();
        // The result of visitPage is handed to updatePageTitle, so each visit gets the title that
        // most visited and history later show in R.id.title.
        provider.updatePageTitle(provider.visitPage("http://example.com/otters", false), "Sea otters");
        provider.updatePageTitle(provider.visitPage("http://example.org/seals", false), "Harbor seals");
        provider.updateBookmark("http://example.com/otters", "Sea otters", null);
        provider.updateBookmark("http://example.org/seals", "Harbor seals", null);
        provider.insertSavedPage("http://example.com/otters", "Sea otters", null, false);
        provider.insertSavedPage("http://example.org/seals", "Harbor seals", null, false);
        // Trending rows go straight into the content resolver under the name and url columns; the
        // last check looks for the name of the second row.
        for (String[] page : new String[][] {{"Penguins", "http://example.net/penguins"},
                {"Puffins", "http://example.net/puffins"}}) {
            final ContentValues values = new ContentValues();
            values.put("name", page[0]);
            values.put("url", page[1]);
            browser.getContentResolver().insert(BrowserProviderClient.TRENDING_PAGES_URI, values);
        }
        final DownloadManager downloads = (DownloadManager) browser.getSystemService(Context.DOWNLOAD_SERVICE);
        // One download finished, one under way.
        final DownloadManager.Request done = new DownloadManager.Request(Uri.parse("http://example.com/otters.pdf"))
                .setTitle("otters.pdf").setMimeType("application/pdf");
        // The shadow sets what the download list will report: this request is finished, with its
        // bytes so far equal to its size (2048 of 2048).
        shadowOf(done).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        shadowOf(done).setTotalSize(2048);
        shadowOf(done).setBytesSoFar(2048);
        downloads.enqueue(done);
        final DownloadManager.Request running = new DownloadManager.Request(Uri.parse("http://example.com/seals.pdf"))
                .setTitle("seals.pdf").setMimeType("application/pdf");
        // This request stays under way at 512 of 4096 bytes, the one figure the progress bar check
        // expects.
        shadowOf(running).setStatus(DownloadManager.STATUS_RUNNING);
        shadowOf(running).setTotalSize(4096);
        shadowOf(running).setBytesSoFar(512);
        downloads.enqueue(running);

        // The tablet's resolver opens the newer proxy page, whose side panel opens most visited.
        ActivityResolver.startActivity(browser, ActivityResolver.ActivityType.ABOUT_PROXY);
        // opened takes the intent the browser started last, fails unless it names
        // ProxyDebugActivity2, and builds that screen through Robolectric's setup.
        final ProxyDebugActivity2 proxy = NewerScreens.opened(browser, ProxyDebugActivity2.class);
        NewerScreens.openFromSidePanel(proxy, "Most visited");
        final MostVisitedActivity2 mostVisited = NewerScreens.opened(proxy, MostVisitedActivity2.class);
        // The count is polled through Browsers.await rather than asserted once, and titles are
        // compared as sets, so row order does not matter.
        Browsers.await(() -> NewerScreens.list(mostVisited).getCount() == 2);
        assertEquals(new HashSet<String>(Arrays.asList("Sea otters", "Harbor seals")),
                new HashSet<String>(NewerScreens.rows(NewerScreens.list(mostVisited), R.id.title)));

        // Each side panel entry replaces the screen with the next one.
        NewerScreens.openFromSidePanel(mostVisited, "Bookmarks");
        // Clicking a side panel entry leaves the old screen finishing.
        assertTrue(mostVisited.isFinishing());
        // The finishing screen still records the intent it started, so opened can read it from
        // mostVisited.
        final BookmarksActivity2 bookmarks = NewerScreens.opened(mostVisited, BookmarksActivity2.class);
        Browsers.await(() -> NewerScreens.list(bookmarks).getCount() == 2);
        assertTrue(NewerScreens.rows(NewerScreens.list(bookmarks), R.id.title).contains("Harbor seals"));

        NewerScreens.openFromSidePanel(bookmarks, "Saved pages");
        final SavedPagesActivity2 savedPages = NewerScreens.opened(bookmarks, SavedPagesActivity2.class);
        Browsers.await(() -> NewerScreens.list(savedPages).getCount() == 2);
        assertTrue(NewerScreens.rows(NewerScreens.list(savedPages), R.id.title).contains("Sea otters"));

        NewerScreens.openFromSidePanel(savedPages, "Downloads");
        final DownloadsActivity2 downloadsScreen = NewerScreens.opened(savedPages, DownloadsActivity2.class);
        Browsers.await(() -> NewerScreens.list(downloadsScreen).getCount() == 2);
        assertEquals(new HashSet<String>(Arrays.asList("otters.pdf", "seals.pdf")), new HashSet<String>(
                NewerScreens.rows(NewerScreens.list(downloadsScreen), R.id.list_item_primary_text)));
        // A new row shows on its bar the 512 of its 4096 bytes that the download under way has.
        final ExpandableListView downloadList = NewerScreens.list(downloadsScreen);
        // Each group view is built by the adapter with no recycled view, and only visible bars are
        // recorded, as progress/max.
        final List<String> bars = new ArrayList<String>();
        for (int row = 0; row < 2; row++) {
            // find walks the row's views in drawing order, and get(0) takes its first ProgressBar,
            // failing if the row has none.
            final ProgressBar bar = NewerScreens.find(downloadList.getExpandableListAdapter()
                    .getGroupView(row, false, null, downloadList), ProgressBar.class).get(0);
            if (bar.getVisibility() == View.VISIBLE) {
                bars.add(bar.getProgress() + "/" + bar.getMax());
            }
        }
        // A single entry of 512/4096 means the finished row's bar is not visible and the running
        // row shows bytes so far over total size.
        assertEquals(Arrays.asList("512/4096"), bars);

        // History groups the visits by day.
        NewerScreens.openFromSidePanel(downloadsScreen, "History");
        final HistoryActivity2 history = NewerScreens.opened(downloadsScreen, HistoryActivity2.class);
        // History rows sit under day groups; getCount would also count the expanded day headers,
        // so the children are counted through rows instead.
        Browsers.await(() -> NewerScreens.rows(NewerScreens.list(history), R.id.title).size() == 2);
        assertTrue(NewerScreens.rows(NewerScreens.list(history), R.id.title).contains("Sea otters"));

        // Trending needs the device's account: without one the screen stays empty and says so,
        // and closes with the message.
        NewerScreens.openFromSidePanel(history, "Trending");
        final TrendingActivity2 refused = NewerScreens.opened(history, TrendingActivity2.class);
        // Idling lets the screen check the account and show its dialog before the dialog is read.
        Browsers.idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AmazonNoAccountDialog);
        assertEquals(0, NewerScreens.list(refused).getCount());
        // Dismissing the dialog is what closes the screen; the idle lets that run before
        // isFinishing is checked.
        ShadowDialog.getLatestDialog().dismiss();
        Browsers.idle();
        assertTrue(refused.isFinishing());

        // Once the device is registered, trending lists its pages.
        MAPAccountManager.registerAccountForTest("amzn1.account.TEST", null);
        // Registering alone does not reach the browser; the account-added broadcast does, and the
        // wait holds until the registration manager reports the account.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.amazon.dcp.sso.action.account.added"));
        Browsers.await(() -> AccountRegistrationManager.getInstance().isRegistered());
        // All intents that bookmarks started were already consumed by earlier opened calls, so the
        // next one read from it is this trending start.
        NewerScreens.openFromSidePanel(bookmarks, "Trending");
        final TrendingActivity2 trending = NewerScreens.opened(bookmarks, TrendingActivity2.class);
        Browsers.await(() -> NewerScreens.list(trending).getCount() == 2);
        assertTrue(NewerScreens.rows(NewerScreens.list(trending), R.id.title).contains("Puffins"));
    }
}
