/*
 * Drives bookmark fetch callbacks by hand and calls the bookmark provider directly, with no HTTP
 * involved. Each run builds the callback chain a fetch uses, from the AppSync callback wrapper
 * through the fetch handler and the model to a freshly created sync service. That chain records
 * the statuses it broadcasts, which the statuses helper reads back. The shared process-wide store
 * is emptied before each test, and rows flattens it into short strings for comparison.
 */
package com.amazon.cloud9.bifrost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.amazon.cloud9.bifrost.bookmarks.BookmarkModel;
import com.amazon.cloud9.bifrost.bookmarks.BookmarkModel$1;
import com.amazon.cloud9.bifrost.bookmarks.FetchHandler$1;
import com.amazon.cloud9.bifrost.bookmarks.graphql.FetchBookmarksQuery$Bookmark;
import com.amazon.cloud9.bifrost.bookmarks.graphql.FetchBookmarksQuery$Data;
import com.amazon.cloud9.bifrost.bookmarks.graphql.FetchBookmarksQuery$FetchBookmarks;
import com.amazon.cloud9.bifrost.providers.BookmarkProvider;
import com.amazon.cloud9.bifrost.providers.Contract$Bookmarks;
import com.apollographql.apollo.api.Error;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloHttpException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The rules under cloud bookmarks: how a fetched page merges into the store, what ends a fetch,
 * and which bookmark ids and changes the provider accepts.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudBookmarksRulesTest {
    /**
     * Ids differ only in their last character, which is what rows prints for an id.
     */
    private static final String A = "7d2c4c8e-0000-4000-8000-00000000000a";
    private static final String B = "7d2c4c8e-0000-4000-8000-00000000000b";
    private static final String C = "7d2c4c8e-0000-4000-8000-00000000000c";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /** The bookmark store lives as long as the process, which the test methods share. */
    @Before
    public void emptyTheStore() {
        // Rows are deleted directly in the database table, without going through the provider.
        BookmarkModel.getInstance(RuntimeEnvironment.getApplication()).store.db.delete("BIFROST_BOOKMARKS", null, null);
    }

    private static Response page(String nextToken, FetchBookmarksQuery$Bookmark... bookmarks) {
        // An empty errors list makes this a clean page. A null nextToken is passed through
        // unchanged.
        return new Response(new FetchBookmarksQuery$Data(new FetchBookmarksQuery$FetchBookmarks("BookmarkPage",
                Arrays.asList(bookmarks), nextToken)), Collections.emptyList());
    }

    private static FetchBookmarksQuery$Bookmark bookmark(String id, String parentId, String description) {
        // The URL is derived from the description, and every fetched bookmark has index 0 and the
        // same metadata, which rows shows as the last field.
        return new FetchBookmarksQuery$Bookmark("Bookmark", id, parentId, "https://" + description + ".example.com/",
                description, "bookmark", "{\"pinned\":true}", 0, "2021-01-01T00:00:00Z");
    }

    /** The callback of one fetch run, and the statuses that it broadcasts. */
    private static BookmarkAppSyncClient$CallbackWrapper run(BookmarkModel model) {
        // The in-progress flag is set as it would be when a fetch starts, before the callbacks are
        // built.
        model.fetchHandler.inProgress = true;
        // A new service per run, so each run's statuses come from its own broadcasts.
        final HeimdallrService service = Robolectric.buildService(HeimdallrService.class).create().get();
        return new BookmarkAppSyncClient$CallbackWrapper(model.fetchHandler.client,
                new FetchHandler$1(model.fetchHandler, new BookmarkModel$1(model, new HeimdallrService$1(service))));
    }

    private List<String> rows() {
        final List<String> rows = new ArrayList<String>();
        try (Cursor cursor = resolver.query(Contract$Bookmarks.CONTENT_URI, null, null, null, null)) {
            while (cursor.moveToNext()) {
                // Columns 0, 1, 3 and 7 are printed, which the expected rows show to be id,
                // parent, description and metadata. substring(35) keeps the last character of a
                // 36-character id, CHROME_ROOT becomes "root", and the regex cuts through the last
                // hyphen and the zeros after it, so parent B prints as "b".
                rows.add(cursor.getString(0).substring(35) + " " + cursor.getString(1).replace("CHROME_ROOT", "root")
                        .replaceAll(".*-0*", "") + " " + cursor.getString(3) + " " + cursor.getString(7));
            }
        }
        return rows;
    }

    private static List<Integer> statuses() {
        // Idling the main looper first sends any queued broadcasts before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        final List<Integer> statuses = new ArrayList<Integer>();
        // Every broadcast sent since the test began is returned, so the list grows across runs. A
        // missing extra shows as -1.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            statuses.add(intent.getIntExtra("com.amazon.cloud9.bifrost.extras.SYNC_STATUS", -1));
        }
        return statuses;
    }

    @Test
    public void fetchedPagesMergeIntoTheStoreAndFailuresStoreNothing() {
        final BookmarkModel model = BookmarkModel.getInstance(RuntimeEnvironment.getApplication());
        final ContentValues local = new ContentValues();
        local.put("id", A);
        local.put(Contract$Bookmarks.PARENT_ID, "CHROME_ROOT");
        local.put(Contract$Bookmarks.COL_DESCRIPTION, "old");
        local.put(Contract$Bookmarks.COL_INDEX, 3);
        // A and C are stored locally at the root with index 3 and no metadata.
        resolver.insert(Contract$Bookmarks.CONTENT_URI, local);
        local.put("id", C);
        resolver.insert(Contract$Bookmarks.CONTENT_URI, local);

        // A page with errors, and a status other than success, abort the run and store nothing.
        final Response failed = new Response(page(null, bookmark(B, "", "b")).data,
                Collections.singletonList(new Error("throttled")));
        run(model).onResponse(failed);
        run(model).onHttpError(new ApolloHttpException(503, "unavailable"));
        run(model).onHttpError(new ApolloHttpException(500, "failure"));
        // A page error gives 0, an HTTP 503 gives 2 and an HTTP 500 gives 0, so only 503 has its
        // own status.
        assertEquals(Arrays.asList(0, 2, 0), statuses());
        assertEquals(Arrays.asList("a root old null", "c root old null"), rows());

        // A stored bookmark keeps its index and takes the fetched text; its fetched parent applies
        // after the last page. What was not fetched goes, and so does what its parent lost.
        final BookmarkAppSyncClient$CallbackWrapper wrapper = run(model);
        // One page holds A moved under B, the new B at the root, and D under C, while C is left
        // out.
        wrapper.onResponse(page("", bookmark(A, B, "a"), bookmark(B, "", "b"),
                bookmark("7d2c4c8e-0000-4000-8000-00000000000d", C, "d")));
        // C is deleted for not being fetched, and D goes with it because its parent is gone. The
        // stored A takes the description "a" and parent B but keeps null metadata, while the new B
        // stores the fetched metadata.
        assertEquals(Arrays.asList("b root b {\"pinned\":true}", "a b a null"), rows());
        assertEquals(Arrays.asList(0, 2, 0, 1), statuses());
    }

    @Test
    public void providerAcceptsCanonicalIdsAndChangesOnlyTextAndPlace() {
        final Uri upper = Uri.withAppendedPath(Contract$Bookmarks.CONTENT_URI, A.toUpperCase());
        // An upper-case id is not accepted, so the query returns null rather than an empty cursor.
        assertNull(resolver.query(upper, null, null, null, null));
        try (Cursor empty = resolver.query(Uri.withAppendedPath(Contract$Bookmarks.CONTENT_URI, "NULL_ID"), null, null, null, null)) {
            // "NULL_ID" is accepted as an id and gives an empty cursor.
            assertEquals(0, empty.getCount());
        }
        final ContentValues values = new ContentValues();
        values.put("id", A);
        values.put(Contract$Bookmarks.COL_DESCRIPTION, "a");
        values.put(Contract$Bookmarks.COL_INDEX, 4);
        // An insert addressed to a single bookmark is refused with a null URI.
        assertNull(resolver.insert(Uri.withAppendedPath(Contract$Bookmarks.CONTENT_URI, A), values));
        resolver.insert(Contract$Bookmarks.CONTENT_URI, values);
        // A second insert of the same id is refused with null.
        assertNull(resolver.insert(Contract$Bookmarks.CONTENT_URI, values));

        final ContentValues change = new ContentValues();
        change.put(Contract$Bookmarks.COL_DESCRIPTION, "renamed");
        change.put(Contract$Bookmarks.COL_INDEX, 9);
        change.put(Contract$Bookmarks.PARENT_ID, "");
        // An empty parent in an update moves the bookmark to the root.
        assertEquals(1, resolver.update(Uri.withAppendedPath(Contract$Bookmarks.CONTENT_URI, A), change, null, null));
        // Updating an id that is not stored returns -1 rather than 0.
        assertEquals(-1, resolver.update(Uri.withAppendedPath(Contract$Bookmarks.CONTENT_URI, B), change, null, null));
        assertEquals(Arrays.asList("a root renamed null"), rows());
        // The change asks for index 9, yet the merged bookmark keeps index 4, so an update changes
        // only the description and the parent.
        assertEquals(4, BookmarkProvider.mutateFromValues(BookmarkProvider.fromContentValuesOrThrow(values), change).index);
    }
}
