/*
 * Backs up bookmarks to the Android backup service and restores them, using a set of content
 * hashes as the per-device state between runs. For a backup, performBackup wraps the framework
 * streams in BackupServer and BackupServerState. performBackupInternal then hashes each current
 * bookmark, uploads only hashes missing from the old state, and deletes server entries that no
 * current bookmark matches. For a restore, restoreEntity runs once per server entity and builds up
 * counters and keys in instance fields. writeNewStateDescription then saves those keys as the new
 * state and resets the fields. Bookmark add, edit and user-removal events request a new backup.
 */
package com.amazon.cloud9.bnr;

import android.app.backup.BackupDataInputStream;
import android.app.backup.BackupDataOutput;
import android.app.backup.BackupHelper;
import android.app.backup.BackupManager;
import android.content.Context;
import android.database.Cursor;
import android.os.ParcelFileDescriptor;

import com.amazon.cloud9.event.BookmarkAddedEvent;
import com.amazon.cloud9.event.BookmarkEditedEvent;
import com.amazon.cloud9.event.BookmarkRemovedEvent;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.MetricsFactoryProvider;
import com.amazon.cloud9.metrics.MetricsUtil;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.coral.metrics.Metrics;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BookmarkBackupHelper implements BackupHelper {
    private static final String HASH_ALGORITHM = "SHA-512";
    private static final String HASH_ALGORITHM_PROVIDER = "BC";
    private static final Logger log = LoggerFactory.getLogger(BookmarkBackupHelper.class);
    private final Context context;
    private final MetricsFactoryProvider metricsFactoryProvider;
    /**
     * Shared by every instance and created lazily by getHashFunction; it stays null until the
     * first hash is needed.
     */
    private static MessageDigest staticHashFunction = null;
    /**
     * These are restore-session fields filled in by restoreEntity and zeroed by
     * writeNewStateDescription; a start time of zero means no entity has arrived yet.
     */
    private int restoredRecords = 0;
    private long restoreStartTimeNanos = 0;
    private long restoredBytes = 0;
    /**
     * Holds the key of every entity offered during restore, including ones that fail to read or
     * parse; these keys become the object IDs written as the new state.
     */
    private final List<String> headersOnServer = new LinkedList<String>();

    /**
     * Ctor.
     *
     * @param context the context
     * @param events The EventManager instance to listen for bookmark changes
     * @param metricsFactoryProvider the metrics factory provider
     */
    public BookmarkBackupHelper(final Context context,
                                EventManager events,
                                final MetricsFactoryProvider metricsFactoryProvider) {
        this.context = context;
        this.metricsFactoryProvider = metricsFactoryProvider;
        // Subscribes to bookmark add, edit and remove events so that changes request a new backup.
        events.register(new BookmarkEventListener());
    }

    @Override
    public void performBackup(final ParcelFileDescriptor oldState,
                              final BackupDataOutput data,
                              final ParcelFileDescriptor newState) {
        // With a null output stream nothing is written, and that includes the new state.
        if (data != null) {
            log.info("Performing backup on bookmarks");
            BackupServer backupServer = new BackupServer(data);
            BackupServerState backupStateManager = new BackupServerState(oldState, newState);
            performBackupInternal(backupServer, backupStateManager);
        }
    }

    /**
     * Diffs current bookmarks against the old state: unchanged hashes carry forward, new ones are
     * uploaded, and leftovers are deleted. Example: old state {A, B} and current bookmarks hashing
     * to B and C; B is kept, C is stored, A is deleted, and the new state becomes {B, C}.
     */
    void performBackupInternal(final BackupServer backupServer,
                               final BackupServerState backupStateManager) {
        // Validity check
        if (backupServer == null || backupStateManager == null) {
            return;
        }

        long startTimeNanos = System.nanoTime();
        int totalRecordsBackedup = 0;
        int newRecords = 0;
        long totalNewBytesBackedup = 0;

        // Starts out holding every hash from the last run, and hashes still present are removed
        // from it, so whatever remains afterwards is stale. An unreadable old state gives an empty
        // set, and then every bookmark is uploaded again.
        Set<String> staleBookmarks = backupStateManager.readOldObjectIds();
        BookmarkManager bookmarkManager = new BookmarkManager(context);
        Cursor cursor = bookmarkManager.getCurrentBookmarks();
        try {
            // moveToFirst returns false on an empty result, so with no bookmarks every old hash
            // stays in the stale set and gets deleted.
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    try {
                        // store the bookmark & process data
                        BookmarkData bookmarkData = new BookmarkData(cursor.getString(BookmarkManager.URL_INDEX),
                                cursor.getString(BookmarkManager.TITLE_INDEX));
                        // The cursor advances before hashing and serialization, which can throw,
                        // so a row that fails is never read again in an endless loop.
                        cursor.moveToNext();
                        // Counts every row read, unchanged ones included.
                        totalRecordsBackedup++;

                        // The key is the SHA-512 digest of the JSON form, so the same url and
                        // title always give the same key; an edit gives a new key and the old one
                        // becomes stale.
                        String objectId = generateHash(bookmarkData);
                        // An unchanged bookmark is already on the server and is only recorded in
                        // the new state. A second bookmark with the same url and title finds its
                        // hash already removed and is stored again under the same key.
                        if (staleBookmarks.contains(objectId)) {
                            staleBookmarks.remove(objectId);
                            backupStateManager.addCurrentObjectId(objectId);
                            continue;
                        }
                        // Only a successful store is recorded; a failed one stays out of the new
                        // state, so the next run sees it as new and tries again.
                        if (backupServer.store(objectId, bookmarkData.toBytes())) {
                            // toBytes caches its array, so this second call does not serialize
                            // again.
                            totalNewBytesBackedup += bookmarkData.toBytes().length;
                            backupStateManager.addCurrentObjectId(objectId);
                            newRecords++;
                        }
                    } catch (UnrecognizedBackupEntityException e) {
                        // A bookmark that cannot be serialized is neither stored nor recorded.
                        log.info("UnknownEntityException thrown while performing backup of bookmarks. Continuing with other bookmarks.");
                    }
                }
            }
        } finally {
            if (cursor != null) {
                // Closing in finally releases the cursor even when a runtime exception escapes the
                // loop.
                cursor.close();
            }
        }

        // Generate the new state information for the next backup run
        backupStateManager.writeCurrentObjectIds();

        // cleanup the data left behind that is stale
        int staleBookmarksSize = staleBookmarks.size();
        // Runs after the new state is written; the false result of a failed delete is ignored
        // here.
        for (String objectId : staleBookmarks) {
            backupServer.delete(objectId);
        }

        // The elapsed time covers the whole run, including the deletions.
        recordBackupMetrics(MetricsConstants.Operation.BookmarksBackupDone, totalRecordsBackedup, newRecords,
                staleBookmarksSize, totalNewBytesBackedup, System.nanoTime() - startTimeNanos);
        log.info("Bookmarks backup taken: " + totalNewBytesBackedup + " bytes");
    }

    @Override
    public void restoreEntity(@CheckForNull BackupDataInputStream data) {
        if (data == null) {
            return;
        }
        // The first entity of a restore session starts the clock.
        if (restoreStartTimeNanos == 0) {
            restoreStartTimeNanos = System.nanoTime();
        }
        // The key is recorded before reading, so even an entity that fails to read or parse is
        // saved in the new state; on the next backup it is deleted as stale unless a current
        // bookmark hashes to it.
        headersOnServer.add(data.getKey());
        byte[] dataBytes = null;
        try {
            dataBytes = new byte[data.size()];
            int bytesRead = data.read(dataBytes, 0, data.size());
            // A short read throws IllegalStateException, which is not caught here and leaves this
            // method.
            if (bytesRead != data.size()) {
                throw new IllegalStateException("Number of bytes read are not as expected");
            }
        } catch (IOException e) {
            log.error("Failed to read backed up data during restore. Header: " + data.getKey(), e);
            return;
        }

        BookmarkData bookmarkData = null;
        try {
        // fromBytes also rejects invalid bookmark URLs and converts other version codes to the
        // current one.
        bookmarkData = BookmarkData.fromBytes(dataBytes);
        } catch (UnrecognizedBackupEntityException e) {
            log.warn("UnknownEntityException thrown while restoring bookmark entity. Continuing with rest of the entities");
            return;
        }

        BookmarkManager bookmarkManager = new BookmarkManager(context);
        // Current bookmarks are deleted before the first backed-up one is restored.
        if (restoredRecords == 0) {
            // restoredRecords counts only successful restores, so the existing bookmarks are
            // removed before each entity until one has been restored.
            BrowserProviderClient.getInstance().removeCurrentBookmarks();
        }
        // Only a successful restore adds to the record and byte counters.
        boolean result = bookmarkManager.restoreBookmark(bookmarkData);
        if (result) {
            restoredRecords++;
            restoredBytes += dataBytes.length;
        }
    }

    @Override
    public void writeNewStateDescription(final ParcelFileDescriptor state) {
        // A null old state means only the new state file is written.
        BackupServerState serverState = new BackupServerState(null, state);
        for (String header : headersOnServer) {
            try {
                serverState.addCurrentObjectId(header);
            } catch (NumberFormatException e) {
                log.warn("writeNewStateDescription - data header from backup server is not an integer; header: " + header);
            }
        }
        if (!serverState.writeCurrentObjectIds()) {
            log.error("writeNewStateDescription - failed to write list of object IDs.");
        }
        // Clearing and zeroing the session fields lets the same helper handle a later restore.
        headersOnServer.clear();
        // The elapsed time is measured from the first entity of the session.
        recordRestoreMetrics(MetricsConstants.Operation.BookmarksRestoreDone, restoredRecords, restoredBytes,
                System.nanoTime() - restoreStartTimeNanos);
        restoredRecords = 0;
        restoreStartTimeNanos = 0;
        restoredBytes = 0;
    }

    /**
     * Digests the same JSON bytes that get uploaded, so the key changes whenever the url, title or
     * version code changes.
     */
    private String generateHash(BookmarkData bookmarkData) throws UnrecognizedBackupEntityException {
        MessageDigest hashFunction = getHashFunction();
        return new String(hashFunction.digest(bookmarkData.toBytes()));
    }

    /**
     * Get the message digest function for hashing.
     * @return the function
     */
    private static MessageDigest getHashFunction() {
        // The digest is built once and reused across instances; each digest() call resets it for
        // the next use.
        if (staticHashFunction != null) {
            return staticHashFunction;
        }
        try {
            staticHashFunction = MessageDigest.getInstance(HASH_ALGORITHM, HASH_ALGORITHM_PROVIDER);
        } catch (NoSuchAlgorithmException e) {
            log.error("Compiled in hash function cannot be found; error: " + e.getMessage());
            // A missing algorithm or provider counts as unrecoverable and aborts with an
            // AssertionError instead of returning null.
            throw new AssertionError(e);
        } catch (NoSuchProviderException e) {
            log.error("Compiled security provider cannot be found; error: " + e.getMessage());
            throw new AssertionError(e);
        }
        return staticHashFunction;
    }

    private void recordBackupMetrics(final MetricsConstants.Operation operation, int totalRecords,
                                      int newRecords, int staleRecords, long bytesBackedUp, long elapsedNanos) {
        // Adds the backup-only counts on top of the shared properties, then closes the metrics
        // object.
        Metrics metrics = populate(operation, totalRecords, bytesBackedUp, elapsedNanos);
        metrics.addProperty(MetricsConstants.PropertyKey.StaleBackedupBookmarks.name(), Integer.toString(staleRecords));
        metrics.addProperty(MetricsConstants.PropertyKey.NewBookmarksBackedup.name(), Integer.toString(newRecords));
        metrics.close();
    }

    private void recordRestoreMetrics(final MetricsConstants.Operation operation, int totalRecords, long bytesRestoredUp, long elapsedNanos) {
        Metrics metrics = populate(operation, totalRecords, bytesRestoredUp, elapsedNanos);
        metrics.close();
    }

    /**
     * Builds a metrics object with the properties that backup and restore share; the caller adds
     * its own and closes it.
     */
    private Metrics populate(final MetricsConstants.Operation operation, int totalRecords, long bytesOperatedUpon, long elapsedNanos) {
        Metrics metrics = metricsFactoryProvider.getMetricsFactory().newMetrics();
        metrics.addProperty("Operation", operation.name());
        metrics.addProperty("Source", MetricsConstants.Source.Browser.name());
        metrics.addProperty(MetricsConstants.PropertyKey.BookmarksBackupAndRestoreCount.name(), Integer.toString(totalRecords));
        metrics.addProperty(MetricsConstants.PropertyKey.BookmarksBackupAndRestoreBytes.name(), Long.toString(bytesOperatedUpon));
        MetricsUtil.endUnitOfWork(metrics, elapsedNanos);
        return metrics;
    }

    private class BookmarkEventListener implements BookmarkAddedEvent.Listener, BookmarkEditedEvent.Listener, BookmarkRemovedEvent.Listener {
        @Override
        public void handle(BookmarkAddedEvent event) {
            log.info("Call dataChanged() since bookmark is added");
            callDataChanged();
        }

        @Override
        public void handle(BookmarkRemovedEvent event) {
            log.info("Call dataChanged() since bookmark is removed");
            // Removals not made by the user do not request a backup, while adds and edits always
            // do.
            if (event.isDeletedByUser()) {
                callDataChanged();
            }
        }

        @Override
        public void handle(BookmarkEditedEvent event) {
            log.info("Call dataChanged() since bookmark is edited");
            callDataChanged();
        }

        private void callDataChanged() {
            // dataChanged asks the Android backup service to schedule a backup for this app; it
            // does not run one immediately.
            BackupManager backupManager = new BackupManager(context);
            backupManager.dataChanged();
        }
    }
}
