/*
 * Drives the browser's backup agent from start to finish under Robolectric. Bookmarks go in
 * through the provider client and settings through shared preferences. The agent's onBackup
 * captures them in a shadowed BackupDataOutput, and those captured entities are replayed through
 * onRestore after bookmarks and preferences are wiped. Order matters: the security provider and
 * process id are set before the agent is built, and the one entity list from backup feeds both
 * restores.
 */
package com.amazon.cloud9.bnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.backup.BackupDataOutput;
import android.content.SharedPreferences;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;

import com.amazon.cloud9.AndroidBackedFireBrowserApplication;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.WebViewSettings;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.provider.BrowserProviderClient;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.BackupDataEntity;
import org.robolectric.shadows.BackupDataInputBuilder;
import org.robolectric.shadows.BackupDataOutputFactory;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.security.Security;
import java.util.List;

/**
 * The device's backup service runs the browser's backup agent: bookmarks and the backed-up settings
 * go out, and come back on a reset device; an entry that is no bookmark is left out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidBackedFireBrowserApplication.class, shadows = FrameDelayShadowValueAnimator.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackupJobTest {

    /**
     * Opens a read-write descriptor on a named file in the browser's cache directory, creating the
     * file if absent; each backup or restore call passes its own name, so every call gets a
     * separate state file.
     */
    private static ParcelFileDescriptor state(BrowserActivity browser, String name) throws Exception {
        return ParcelFileDescriptor.open(new File(browser.getCacheDir(), name),
                ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
    }

    @Test
    public void bookmarksAndSettingsAreBackedUpAndRestored() throws Exception {
        // The device's security provider, which the agent names for its digests.
        Security.addProvider(new BouncyCastleProvider());
        // Starting with no URL still gives an activity whose cache directory holds the state
        // files; the provider client is a process-wide instance obtained through getInstance.
        final BrowserActivity browser = Browsers.start(null).get();
        final BrowserProviderClient client = BrowserProviderClient.getInstance();
        // With two bookmarks added, the count of three asserted after backup leaves one entity
        // beyond them, and the settings-only restore later selects entities by the Settings key
        // prefix.
        client.updateBookmark("https://news.example/", "News", null);
        client.updateBookmark("https://sports.example/", "Sports", null);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(browser);
        // JavaScript off and do-not-track on are the opposite of the fallbacks the later
        // getBoolean calls use, so those asserts pass only if the restore writes the values back;
        // last_tab_url is stored to check that a key outside the backed-up settings does not come
        // back.
        prefs.edit().putBoolean(WebViewSettings.PREF_ENABLE_JAVASCRIPT, false)
                .putBoolean(WebViewSettings.PREF_DO_NOT_TRACK, true)
                .putString("last_tab_url", "https://news.example/").commit();

        // The agent reads its process's command line: that of this machine's process.
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        // create() runs the agent's onCreate, which is why the pid is set before this line.
        final Cloud9BackupAgent agent = Robolectric.buildBackupAgent(Cloud9BackupAgent.class).create().get();
        final BackupDataOutput out = BackupDataOutputFactory.newInstance();
        // The old state is null, as for a first backup with no earlier state; the new state goes
        // to the backup-state file.
        agent.onBackup(null, out, state(browser, "backup-state"));
        // The output's shadow records each key and value written; this list is the only copy of
        // the backup and feeds both restores.
        final List<BackupDataEntity> entities = shadowOf(out).getEntities();
        assertEquals(3, entities.size());

        // The device is reset.
        client.removeCurrentBookmarks();
        // commit writes synchronously, so the cleared preferences are in place before the restore
        // reads them.
        prefs.edit().clear().commit();
        // Shows the reset really dropped the bookmark, so the later assertTrue proves the restore
        // brought it back.
        assertFalse(client.isBookmarked("https://news.example/"));

        // The restore also holds an entry whose address is no bookmark's.
        final BackupDataInputBuilder in = BackupDataInputBuilder.newBuilder();
        for (BackupDataEntity entity : entities) {
            in.addEntity(entity);
        }
        // The key uses the Bookmarks: prefix and the JSON has url, title and versionCode like a
        // bookmark entry, so only its javascript: address sets it apart; the assertFalse after the
        // restore shows it was skipped while the real bookmarks were applied.
        in.addEntity(BackupDataEntity.create("Bookmarks:script",
                "{\"url\":\"javascript:alert(1)\",\"title\":\"Script\",\"versionCode\":\"json-1.0\"}"));
        // Passes app version code 1 and writes the restore state to a file of its own.
        agent.onRestore(in.build(), 1, state(browser, "restore-state"));

        assertTrue(client.isBookmarked("https://news.example/"));
        assertTrue(client.isBookmarked("https://sports.example/"));
        assertFalse(client.isBookmarked("javascript:alert(1)"));
        assertEquals("Sports", client.getBookmarkBundle("https://sports.example/").getString("title"));
        assertFalse(prefs.getBoolean(WebViewSettings.PREF_ENABLE_JAVASCRIPT, true));
        assertTrue(prefs.getBoolean(WebViewSettings.PREF_DO_NOT_TRACK, false));
        // The preference was cleared before the restore, so its absence shows the restore does not
        // bring it back.
        assertFalse(prefs.contains("last_tab_url"));

        // A restore that holds no bookmark, only settings, leaves the bookmarks in place.
        final BackupDataInputBuilder settingsOnly = BackupDataInputBuilder.newBuilder();
        for (BackupDataEntity entity : entities) {
            // Only keys starting with Settings are kept, and every bookmark entity is dropped, so
            // any bookmark present afterwards comes from the earlier restore.
            if (entity.key().startsWith("Settings")) {
                settingsOnly.addEntity(entity);
            }
        }
        agent.onRestore(settingsOnly.build(), 1, state(browser, "restore-state-2"));
        // The bookmark surviving shows that a restore without bookmark entries does not clear
        // existing bookmarks.
        assertTrue(client.isBookmarked("https://news.example/"));
    }
}
