/*
 * Robolectric tests that start the browser, lay out a predecessor's data where it left it (tables
 * in browser.db, files under the app's folders, string values in the app's shared preferences,
 * rows in the device's download manager), run one migrator each and check where the data lands.
 * Each migrator is expected to record its done flag in the app's shared preferences. The openTabs
 * and downloads tests run their migrator a second time to show that the flag stops another run.
 * The private helpers build the tabs tables, run the tab migration, and queue and advance
 * downloads. Static stores such as N.sPrefs, the autofill profiles and the offline pages are
 * cleared or set before use, so each test sees only its own rows.
 */
package com.amazon.slate.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import com.amazon.cloud9.DeviceDownloads;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateApplication;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.browser.bookmark.BookmarksJobTest;
import com.amazon.slate.download.DownloadItem;
import com.amazon.slate.download.DownloadsBridge;
import com.amazon.slate.migration.autofill.AutofillProfilesMigrator;
import com.amazon.slate.migration.bookmarks.BookmarksMigrator;
import com.amazon.slate.migration.cookies.CookiesMigrator;
import com.amazon.slate.migration.downloads.DownloadsMigrator;
import com.amazon.slate.migration.preferences.PreferenceMigrator;
import com.amazon.slate.migration.readinglist.ReadingListMigrator;
import com.amazon.slate.migration.tabs.OpenTabsMigrator;

import J.N;

import org.chromium.base.ContextUtils;
import org.chromium.base.PathUtils;
import org.chromium.chrome.browser.autofill.PersonalDataManager;
import org.chromium.chrome.browser.autofill.PersonalDataManager.AutofillProfile;
import org.chromium.chrome.browser.offlinepages.OfflinePageBridge;
import org.chromium.chrome.browser.offlinepages.OfflinePageItem;
import org.chromium.chrome.browser.profiles.Profile;
import org.chromium.chrome.browser.tab.TabLaunchType;
import org.chromium.chrome.browser.tabmodel.TabModel;
import org.chromium.components.search_engines.TemplateUrlService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The predecessor browser's data, as it left it in this app's folders, moves into the browser the
 * way the older main activity migrates it on its start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class MigrationJobTest {

    /** The predecessor's browser.db with the given open and private tabs (url, selected, is_home). */
    private static void makeBrowserDatabase(Context context, int version, Object[][] tabs, Object[][] privateTabs) {
        // Same browser.db path as the bookmarks and saved-pages tests; the parent folder is made
        // first because a fresh app may have no databases folder.
        File file = context.getDatabasePath("browser.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // Both tables get one schema; the tabs array fills "tabs" and the privateTabs array fills
        // "private_tabs".
        for (String table : new String[] {"tabs", "private_tabs"}) {
            db.execSQL("CREATE TABLE " + table + " (url TEXT, selected INTEGER, is_home INTEGER, position INTEGER)");
            Object[][] rows = table.equals("tabs") ? tabs : privateTabs;
            for (int i = 0; i < rows.length; i++) {
                db.execSQL("INSERT INTO " + table + " VALUES (?, ?, ?, ?)",
                        new Object[] {rows[i][0], rows[i][1], rows[i][2], i});
            }
        }
        // With the health flag file, version 37 brings the private tab over; version 36 without
        // that file leaves it behind, as the two tabs tests show.
        db.setVersion(version);
        db.close();
    }

    /**
     * The launcher lambda passes on only the url, opening each tab with the current tab creator as
     * FROM_RESTORE; idle then lets the posted launches finish before the caller asserts.
     */
    private static void migrateTabs(SlateActivity activity) {
        // As the older main activity migrates them: each tab launched by the current tab creator.
        new OpenTabsMigrator(activity, activity.getTabModelSelector(),
                (url, incognito, isSelected) -> activity.getCurrentTabCreator().launchUrl(url, TabLaunchType.FROM_RESTORE))
                .migrate();
        SlateHost.idle();
    }

    @Test
    public void openTabsLandInTheTabModelsOnce() throws Exception {
        // The start already opens example.com, so it leads the expected regular list.
        SlateActivity activity = SlateHost.start("https://example.com/");
        makeBrowserDatabase(activity, 37,
                new Object[][] {{"https://a.example/", 0, 0}, {"about:home", 0, 1}, {"https://b.example/", 1, 0}},
                new Object[][] {{"https://private.example/", 1, 0}});
        // Marks the predecessor's last run as healthy when paused, one of the conditions for
        // taking the private tabs.
        new File(activity.getFilesDir(), "PersistentFlag.BrowserActivity.WAS_HEALTHY_ON_PAUSE").createNewFile();

        migrateTabs(activity);

        TabModel regular = activity.getTabModelSelector().getModel(false);
        // The about:home row (is_home 1) is not expected among the tabs; only the two web pages
        // follow the open tab.
        assertEquals(Arrays.asList("https://example.com/", "https://a.example/", "https://b.example/"),
                SlateHost.urls(regular));
        // Index 2 is b.example, the row with selected 1, shifted by one for the tab that was
        // already open.
        assertEquals(2, regular.index());
        assertEquals(Arrays.asList("https://private.example/"),
                SlateHost.urls(activity.getTabModelSelector().getModel(true)));
        assertTrue(ContextUtils.getAppSharedPreferences().getBoolean(OpenTabsMigrator.OPEN_TABS_MIGRATED_KEY, false));

        // Once only: a second start migrates nothing more.
        migrateTabs(activity);
        // Still three tabs: the flag set by the first run keeps the second run from adding any.
        assertEquals(3, regular.getCount());
    }

    @Test
    public void privateTabsOfAnOlderOrUnhealthyDatabaseStayBehind() {
        SlateActivity activity = SlateHost.start("https://example.com/");
        makeBrowserDatabase(activity, 36, new Object[][] {{"https://a.example/", 1, 0}},
                new Object[][] {{"https://private.example/", 1, 0}});

        migrateTabs(activity);

        // The regular tab, selected in its table, still arrives; only the private tab stays
        // behind.
        assertEquals(Arrays.asList("https://example.com/", "https://a.example/"),
                SlateHost.urls(activity.getTabModelSelector().getModel(false)));
        assertEquals(0, activity.getTabModelSelector().getModel(true).getCount());
    }

    @Test
    public void cookiesDatabaseIsTakenOverUnlessTheBrowserHasOne() throws Exception {
        SlateActivity activity = SlateHost.start("https://example.com/");
        // The predecessor's cookie store sat in amazon_webview under the app's data folder.
        File dir = new File(PathUtils.getDataDirectory(activity), "amazon_webview");
        dir.mkdirs();
        File old = new File(dir, "cookies");
        // Lower-case "cookies" with its journal; the expected result is the same bytes under
        // "Cookies" and a "Cookies-journal".
        java.nio.file.Files.write(old.toPath(), "old cookies".getBytes());
        new File(dir, "cookies-journal").createNewFile();

        new CookiesMigrator(activity).migrate();
        SharedPreferences preferences = ContextUtils.getAppSharedPreferences();
        // Waits for the done flag before checking files, since the file checks below depend on the
        // move having finished.
        SlateHost.await(() -> preferences.getBoolean(CookiesMigrator.COOKIES_MIGRATED_KEY, false));

        assertFalse(old.exists());
        // Content equality shows the file was moved whole, not recreated empty.
        assertEquals("old cookies", new String(java.nio.file.Files.readAllBytes(new File(dir, "Cookies").toPath())));
        assertTrue(new File(dir, "Cookies-journal").exists());
    }

    @Test
    public void predecessorPreferencesAreAppliedAndABadValueRefused() {
        SlateHost.start("https://example.com/");
        // The predecessor kept every value as a string; "FALSE" in capitals and the unknown
        // "maybe" for cookies test the reading of values.
        ContextUtils.getAppSharedPreferences().edit()
                .putString("do_not_track", "true")
                .putString("enable_javascript", "FALSE")
                .putString("popup_blocker_behavior", "block")
                .putString("search_engine", "google")
                .putString("accept_cookies", "maybe")
                .apply();
        // Cleared so the assertion below can show that the refused cookie value wrote nothing.
        N.sPrefs.remove("content_setting.0");

        new PreferenceMigrator().migrate();

        // do_not_track "true" is expected to end as true under pref.29.
        assertEquals(true, N.sPrefs.get("pref.29"));
        // "FALSE" still reads as false, turning JavaScript's content setting off.
        assertEquals(false, N.sPrefs.get("content_setting.2"));
        // Pop-ups, the newer engine's type 3, which the code reads.
        assertEquals(false, N.sPrefs.get("content_setting.3"));
        // The engine name "google" is expected to pick the default engine whose keyword is
        // google.com.
        assertEquals("google.com",
                TemplateUrlService.getForProfile(null).getDefaultSearchEngineTemplateUrl().getKeyword());
        // "maybe" is refused: the cookie setting stays unset while the other preferences still
        // apply and the flag is still set.
        assertNull(N.sPrefs.get("content_setting.0"));
        assertTrue(ContextUtils.getAppSharedPreferences().getBoolean(PreferenceMigrator.PREFERENCES_MIGRATED_KEY, false));
    }

    /** The older main window, started over the predecessor's database, migrates its bookmarks at once. */
    @Test
    public void bookmarkedPagesShowInTheBookmarksScreen() throws Exception {
        // Built through the application before any activity starts, because the first start itself
        // runs the bookmarks migration.
        File file = RuntimeEnvironment.getApplication().getDatabasePath("browser.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE pages (_id INTEGER PRIMARY KEY, url TEXT, title TEXT, bookmarked INTEGER,"
                + " visits INTEGER, visited_on INTEGER)");
        String insert = "INSERT INTO pages (url, title, bookmarked, visits, visited_on) VALUES (?, ?, ?, 0, 0)";
        // Zebra goes in before Apple, so the order checked below comes from sorting, not
        // insertion; the visited-only page has bookmarked 0.
        db.execSQL(insert, new Object[] {"https://zebra.example/", "Zebra", 1});
        db.execSQL(insert, new Object[] {"https://history.example/", "Only visited", 0});
        db.execSQL(insert, new Object[] {"https://apple.example/", "Apple", 1});
        db.close();
        SharedPreferences preferences = ContextUtils.getAppSharedPreferences();

        // Its first start migrates them and records the migration complete.
        SlateHost.launchComposited(SlateHost.view("https://example.com/"));
        SlateHost.await(() -> preferences.getBoolean(BookmarksMigrator.BOOKMARKS_MIGRATED_KEY, false));
        assertTrue(preferences.getBoolean(BookmarksMigrator.BOOKMARKS_MIGRATED_KEY, false));
        // One attempt recorded: the migration succeeded on its first try.
        assertEquals(1, preferences.getInt(BookmarksMigrator.BOOKMARKS_MIGRATED_KEY + "_attempts", 0));

        // The browser's bookmarks screen (its launcher shortcut) lists the bookmarked pages, not the only visited one.
        SlateActivity browser = SlateHost.start("chrome://start-page/#bookmarks");
        SlateHost.settle(browser);
        List<String> titles = BookmarksJobTest.titles(browser);
        // Apple before Zebra, and both present, since indexOf gives -1 for a missing title.
        assertTrue(titles.toString(), titles.indexOf("Apple") >= 0 && titles.indexOf("Apple") < titles.indexOf("Zebra"));
        assertFalse(titles.contains("Only visited"));
    }

    @Test
    public void autofillProfilesGetAFullNameFromTheirParts() {
        SlateHost.start("https://example.com/");
        PersonalDataManager data = PersonalDataManager.getInstance();
        // The profile map is static, so it is cleared to leave only the three profiles below.
        data.mProfiles.clear();
        // Empty full name with first and last parts, and a null middle, is expected to become "Ada
        // Lovelace".
        data.setProfile(new AutofillProfile("a", "", "Ada", null, "Lovelace"));
        // An existing full name is kept even though the parts include a middle name "B".
        data.setProfile(new AutofillProfile("b", "Grace Hopper", "Grace", "B", "Hopper"));
        // No name parts at all: the full name stays null rather than empty.
        data.setProfile(new AutofillProfile("c", null, null, "", null));

        new AutofillProfilesMigrator().migrate();

        assertEquals("Ada Lovelace", data.mProfiles.get("a").getFullName());
        assertEquals("Grace Hopper", data.mProfiles.get("b").getFullName());
        assertNull(data.mProfiles.get("c").getFullName());
        assertTrue(ContextUtils.getAppSharedPreferences()
                .getBoolean(AutofillProfilesMigrator.AUTOFILL_PROFILES_MIGRATED_KEY, false));
    }

    @Test
    public void savedPagesWithTheirFileLandInTheOfflinePagesUnfinishedOnesStayBehind() throws Exception {
        SlateActivity activity = SlateHost.start("https://example.com/");
        // The saved page has content on disk; the half page's file is empty.
        File saved = new File(activity.getFilesDir(), "saved.webarchive");
        java.nio.file.Files.write(saved.toPath(), "<html>saved</html>".getBytes());
        File half = new File(activity.getFilesDir(), "half.webarchive");
        half.createNewFile();
        File file = activity.getDatabasePath("browser.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE saved_pages (url TEXT, title TEXT, webarchive_file TEXT, saved_on INTEGER,"
                + " download_status INTEGER, download_progress INTEGER)");
        String insert = "INSERT INTO saved_pages VALUES (?, ?, ?, ?, ?, ?)";
        // All three rows have status 200; half has progress 50 and an empty file, gone points at
        // no file, and only the first is expected to land.
        db.execSQL(insert, new Object[] {"https://read.example/", "Read me", saved.getPath(), 2, 200, 100});
        db.execSQL(insert, new Object[] {"https://half.example/", "Half", half.getPath(), 3, 200, 50});
        db.execSQL(insert, new Object[] {"https://gone.example/", "Gone", "/no/such/file", 1, 200, 100});
        // Saved pages are read from a browser.db at version 23.
        db.setVersion(23);
        db.close();
        OfflinePageBridge bridge = OfflinePageBridge.getForProfile(Profile.getLastUsedProfile());
        // The bridge's pages are static, so they are cleared to count only migrated ones.
        bridge.mPages.clear();

        new ReadingListMigrator(ContextUtils.getAppSharedPreferences()).migrate(activity, bridge);

        assertEquals(1, bridge.mPages.size());
        OfflinePageItem page = bridge.mPages.get(0);
        assertEquals("https://read.example/", page.getUrl());
        assertEquals("file://" + saved.getPath(), page.getOfflineUrl());
        assertTrue(page.getExtraMetadata().contains("Read me"));
        assertTrue(ContextUtils.getAppSharedPreferences()
                .getBoolean(ReadingListMigrator.READING_LIST_MIGRATED_KEY, false));
    }

    /** A download the predecessor asked the device's download manager for, into the public downloads folder. */
    private static long enqueue(DownloadManager manager, String name, String type) {
        // Each download targets the public Downloads folder, which downloaded makes on demand.
        return manager.enqueue(new DownloadManager.Request(Uri.parse("https://example.com/" + name))
                .setMimeType(type).setDestinationUri(Uri.fromFile(downloaded(name))));
    }

    private static File downloaded(String name) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        return new File(dir, name);
    }

    /** The device's download service got this far: the file holds the content, the download has the status. */
    private static void reached(Context context, long id, String name, String content, int status, int total)
            throws Exception {
        // Writes the content to the real file, then sets the download's path, status and total
        // bytes through the content resolver, keyed by the id the enqueue returned.
        java.nio.file.Files.write(downloaded(name).toPath(), content.getBytes());
        ContentValues row = new ContentValues();
        row.put("_data", downloaded(name).getPath());
        row.put("status", status);
        row.put("total_bytes", total);
        context.getContentResolver().update(Uri.parse("content://downloads/my_downloads/" + id), row, null, null);
    }

    @Test
    @Config(shadows = DeviceDownloads.PlatformDownloadManager.class)
    public void downloadsWithTheirFileLandInTheBrowsersDownloadsOthersStayBehind() throws Exception {
        // Installed before the start so the activity's download service is the shadowed one.
        DeviceDownloads.install();
        SlateActivity activity = SlateHost.start("https://example.com/");
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The predecessor, an older target, read its downloads' file names.
        ReflectionHelpers.callInstanceMethod(manager, "setAccessFilename", ClassParameter.from(boolean.class, true));
        // Status 200 with its file; the video has status 193 and total 8, expected to land as an
        // interrupted download.
        reached(activity, enqueue(manager, "report.pdf", "application/pdf"), "report.pdf", "%PDF-", 200, 5);
        reached(activity, enqueue(manager, "video.mp4", "video/mp4"), "video.mp4", "half", 193, 8);
        // Finished, but its file is deleted next, so it must stay behind; never.zip is queued and
        // never reached.
        reached(activity, enqueue(manager, "gone.txt", "text/plain"), "gone.txt", "gone", 200, 4);
        downloaded("gone.txt").delete();
        enqueue(manager, "never.zip", "application/zip");
        DownloadsBridge downloads = SlateApplication.getMainDownloadsBridge();
        // Cleared so the count below holds only migrated downloads.
        downloads.clearDownloads();
        SharedPreferences preferences = ContextUtils.getAppSharedPreferences();

        // As the older main activity migrates them on its start.
        new DownloadsMigrator(activity).migrate();
        SlateHost.await(() -> preferences.getBoolean(DownloadsMigrator.DOWNLOADS_MIGRATED_KEY, false));

        // The finished report and the paused video land; the download without a file stays behind.
        Map<String, DownloadItem> byName = new HashMap<>();
        for (DownloadItem item : downloads.getDownloads()) {
            byName.put(item.getFileName(), item);
        }
        // Two entries, keyed by file name: the report and the video.
        assertEquals(2, byName.size());
        assertEquals(DownloadItem.State.COMPLETE, byName.get("report.pdf").getState());
        assertEquals("application/pdf", byName.get("report.pdf").getMimeType());
        assertEquals("https://example.com/report.pdf", byName.get("report.pdf").getUrl());
        assertEquals(DownloadItem.State.INTERRUPTED, byName.get("video.mp4").getState());
        // The total comes from the download row's total_bytes, not the four bytes written.
        assertEquals(8, byName.get("video.mp4").getTotalBytes());

        // Once only: a second start migrates nothing more.
        downloads.clearDownloads();
        new DownloadsMigrator(activity).migrate();
        SlateHost.idle();
        // Nothing comes back after clearing, because the done flag stops the second run.
        assertTrue(downloads.getDownloads().isEmpty());
    }
}
