/*
 * Runs the bookmark sync end to end in a started browser against the loopback BookmarkService,
 * with the GraphQL endpoint overridden through a system property. A broadcast receiver collects
 * each sync's status. The sync helper starts the sync service and waits for the next status, and
 * folder lists a folder through the provider. The test drives the same cloud tree through a
 * signed-out sync, a signed-in sync, local edits through the provider, and a sync after a cloud
 * removal.
 */
package com.amazon.cloud9.bifrost;

import static com.amazon.cloud9.Browsers.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.amazon.cloud9.AndroidBackedFireBrowserApplication;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.bifrost.providers.Contract$Bookmarks;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.authorization.api.AuthzConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Cloud bookmarks fetched over GraphQL into the bookmark provider, which adds and
 * deletes them, from the started browser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidBackedFireBrowserApplication.class, shadows = FrameDelayShadowValueAnimator.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudBookmarksJobTest {
    /**
     * Fixed ids give the folder and its bookmarks stable references across the service, the
     * provider URIs and the assertions.
     */
    private static final String FOLDER = "0e6f8f1a-0000-4000-8000-000000000001";
    private static final String NEWS = "0e6f8f1a-0000-4000-8000-000000000002";
    private static final String MAIL = "0e6f8f1a-0000-4000-8000-000000000003";
    private static final String RECIPES = "0e6f8f1a-0000-4000-8000-000000000004";

    /**
     * Copy-on-write because the receiver adds while the await condition reads the size.
     */
    private final List<Integer> statuses = new CopyOnWriteArrayList<Integer>();

    /** Starts a sync, as the bookmarks page does, and waits for its status broadcast. */
    private int sync() throws InterruptedException {
        // The count is taken before the start, so this run's status is the one added at index
        // count. Each start gets the distinct id count + 1.
        final int count = statuses.size();
        Robolectric.buildService(HeimdallrService.class).create().startCommand(0, count + 1);
        await(() -> statuses.size() > count);
        return statuses.get(count);
    }

    /** The descriptions of a folder's bookmarks, in their order. */
    private static List<String> folder(String id) {
        final List<String> descriptions = new ArrayList<String>();
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.withAppendedPath(Contract$Bookmarks.CONTENT_URI, id + "/children/"), null, null, null, null)) {
            while (cursor.moveToNext()) {
                descriptions.add(cursor.getString(cursor.getColumnIndexOrThrow(Contract$Bookmarks.COL_DESCRIPTION)));
            }
        }
        return descriptions;
    }

    @Test
    public void fetchesCloudBookmarksIntoTheProviderThatAddsAndDeletesThem() throws Exception {
        try (BookmarkService cloud = new BookmarkService()) {
            // The empty parent puts Reading at the root next to Mail, and the indexes 0 and 1
            // match the order the provider lists them in.
            cloud.put(FOLDER, "", null, "Reading", "folder", 1);
            cloud.put(NEWS, FOLDER, "https://news.example.com/", "News", "bookmark", 0);
            cloud.put(MAIL, "CHROME_ROOT", "https://mail.example.com/", "Mail", "bookmark", 0);
            // The override sends the sync to the loopback service instead of the configured
            // endpoint.
            ShadowSystemProperties.override("cloud9_bifrost_appsync_url", cloud.url());
            // A null account leaves the device signed out for the first sync.
            MAPAccountManager.registerAccountForTest(null, null);
            Browsers.start("https://www.example.com/");
            final Application application = RuntimeEnvironment.getApplication();
            // The receiver is registered before the first sync, so no status is missed.
            application.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    statuses.add(intent.getIntExtra("com.amazon.cloud9.bifrost.extras.SYNC_STATUS", -1));
                }
            }, new IntentFilter("com.amazon.cloud9.bifrost.action.HEIMDALLR_STATUS"));

            // Signed out there are no credentials: the sync is aborted and nothing is stored.
            assertEquals(0, sync());
            assertEquals(List.of(), folder("CHROME_ROOT"));

            // Signed in, the sync fetches every page into the provider's tree.
            final Bundle values = new Bundle();
            values.putString(AuthzConstants.BUNDLE_KEY.TOKEN.val, "Atza|bookmarks-token");
            // Registering a token under an account id signs the device in for the next sync.
            MAPAccountManager.registerAccountForTest("amzn1.account.BOOKMARKS", values);
            assertEquals(1, sync());
            // The three cloud bookmarks fit two pages, so this result needs the second page
            // fetched through nextToken "2".
            assertEquals(List.of("Mail", "Reading"), folder("CHROME_ROOT"));
            assertEquals(List.of("News"), folder(FOLDER));

            // The provider adds a bookmark to a folder, and deleting the folder deletes its content.
            final ContentResolver resolver = application.getContentResolver();
            final ContentValues recipes = new ContentValues();
            recipes.put("id", RECIPES);
            recipes.put(Contract$Bookmarks.PARENT_ID, FOLDER);
            recipes.put(Contract$Bookmarks.COL_URI, "https://recipes.example.com/");
            recipes.put(Contract$Bookmarks.COL_DESCRIPTION, "Recipes");
            recipes.put(Contract$Bookmarks.COL_INDEX, 1);
            assertEquals(Uri.withAppendedPath(Contract$Bookmarks.CONTENT_URI, RECIPES),
                    resolver.insert(Contract$Bookmarks.CONTENT_URI, recipes));
            assertEquals(List.of("News", "Recipes"), folder(FOLDER));
            // Three rows go: the folder, News and the locally added Recipes.
            assertEquals(3, resolver.delete(Uri.withAppendedPath(Contract$Bookmarks.CONTENT_URI, FOLDER), null, null));
            assertEquals(List.of("Mail"), folder("CHROME_ROOT"));

            // The next sync follows the cloud again.
            cloud.remove(MAIL);
            assertEquals(1, sync());
            assertEquals(List.of("Reading"), folder("CHROME_ROOT"));
            assertEquals(List.of("News"), folder(FOLDER));
        }
    }
}
