package com.amazon.slate.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.PopupMenu;

import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;

import gen.base_module.R;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.suggestions.SiteSuggestion;
import org.chromium.chrome.browser.suggestions.mostvisited.MostVisitedSitesBridge;
import org.chromium.url.GURL;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

/**
 * Other apps read the started browser's favorites and most visited sites through
 * the browser-data provider, and remove them through the request receiver; a request without its
 * id is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class BrowserDataProviderJobTest {
    /**
     * Runs another app's call on a thread of its own, as the system hands a provider's calls to a
     * binder thread, while the main looper keeps running.
     */
    private static <T> T fromOtherApp(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        while (!task.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return task.get();
    }

    private static List<String> column(Uri uri, String name) throws Exception {
        return fromOtherApp(() -> {
            Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null);
            List<String> values = new ArrayList<>();
            while (cursor.moveToNext()) values.add(cursor.getString(cursor.getColumnIndexOrThrow(name)));
            cursor.close();
            return values;
        });
    }

    private static List<String> favorites(Uri uri) {
        try {
            return column(uri, "url");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Sends the request as another app does, through the system rather than the browser's
     * application; the receiver's work runs off the main thread.
     */
    private static void request(Intent intent, BooleanSupplier done) throws Exception {
        RuntimeEnvironment.getApplication().getBaseContext().sendBroadcast(intent);
        SlateHost.await(done);
    }

    @Test
    public void providesAndRemovesBrowserData() throws Exception {
        MostVisitedSitesBridge.sTopSites.clear();
        MostVisitedSitesBridge.sBlockedUrls.clear();
        MostVisitedSitesBridge.sTopSites.add(new SiteSuggestion("Red Kite Trust", new GURL("https://kites.example/")));
        MostVisitedSitesBridge.sTopSites.add(new SiteSuggestion("Otter Watch", new GURL("https://otters.example/")));
        // Two favorites, pinned from the toolbar's bookmark menu.
        SlateActivity activity = SlateHost.start("https://herons.example/");
        for (String url : new String[] {"https://herons.example/", "https://swifts.example/"}) {
            if (!url.equals(SlateHost.currentUrl(activity))) {
                activity.getActivityTab().loadUrl(new org.chromium.content_public.browser.LoadUrlParams(url));
                SlateHost.idle();
            }
            ((com.amazon.slate.browser.bookmark.SlateTabBookmarker) activity.mTabBookmarkerSupplier.get())
                    .addOrEditBookmark(activity.getActivityTab());
            SlateHost.idle();
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.pin_current_site));
            SlateHost.settle(activity);
        }

        // The slate program's provider answers at the browser's authority.
        Robolectric.setupContentProvider(SilkBrowserProvider.class, "com.amazon.cloud9");
        Uri favoritesUri = SilkBrowserProvider.getFavoriteBookmarksContentUri();
        Uri mostVisitedUri = SilkBrowserProvider.getMostVisitedContentUri();
        assertEquals(List.of("https://herons.example/", "https://swifts.example/"), column(favoritesUri, "url"));
        List<String> ids = column(favoritesUri, "bookmark_id");
        assertEquals(List.of("Red Kite Trust", "Otter Watch"), column(mostVisitedUri, "title"));

        // A request without its bookmark id is refused and counted.
        RecordHistogram.resetForTesting();
        request(new Intent("com.amazon.cloud9.action.REMOVE_FAVORITE_BOOKMARK"),
                () -> RecordHistogram.getHistogramTotalCountForTesting("BrowserDataRequestReceiver.EmptyBookmarkId") > 0);
        assertEquals(1, RecordHistogram.getHistogramTotalCountForTesting("BrowserDataRequestReceiver.EmptyBookmarkId"));

        // The first favorite is removed; the other stays.
        request(new Intent("com.amazon.cloud9.action.REMOVE_FAVORITE_BOOKMARK").putExtra("EXTRA_BOOKMARK_ID", ids.get(0)),
                () -> favorites(favoritesUri).size() < 2);
        assertEquals(List.of("https://swifts.example/"), column(favoritesUri, "url"));

        // A most visited site is blacklisted: the engine leaves it out from now on.
        request(new Intent("com.amazon.cloud9.action.BLACKLIST_MOST_VISITED").putExtra("EXTRA_BLACKLIST_URL", "https://otters.example/"),
                () -> MostVisitedSitesBridge.sBlockedUrls.contains("https://otters.example/"));
        assertTrue(MostVisitedSitesBridge.sBlockedUrls.contains("https://otters.example/"));
        assertEquals(List.of("Red Kite Trust"), column(mostVisitedUri, "title"));
    }
}
