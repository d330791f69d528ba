/*
 * Runs one of three jobs on the blacklist manager, picked by taskId: loading the stored blacklist
 * into memory once, reconciling storage with the in-memory set, or telling observers the blacklist
 * changed. Loading and reconciling read the news customization database and queue further work,
 * with the load posting a notify job to the main looper. Reconciling needs the manager to be
 * loaded first, since both its removal step and the manager's add step are skipped with a DCheck
 * otherwise.
 */
package com.amazon.slate.settings.silkhome;

import android.os.Handler;
import android.os.Looper;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.news.NewsCustomizationDatabaseHelper;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.chromium.base.ContextUtils;
import org.chromium.base.ObserverList;
import org.chromium.base.ObserverList$ObserverListIterator;
import org.json.JSONArray;

/**
 * Used internally for manipulating the local data storage on a background thread so as not to
 * block the UI, and for notifying blacklist observers on the main thread.
 */
public final class TrendingNewsBlacklistManager$DatastoreSyncTask implements Runnable {
    public final int taskId;

    public final TrendingNewsBlacklistManager manager;

    public TrendingNewsBlacklistManager$DatastoreSyncTask(TrendingNewsBlacklistManager manager, int taskId) {
        this.taskId = taskId;
        this.manager = manager;
    }

    private void notifyTrendingNewsBlacklistObserversUpdated() {
        new JSONArray(manager.mBlacklist).toString();
        ObserverList observers = manager.mObservers;
        ObserverList$ObserverListIterator iterator =
                observers.iterator();
        while (iterator.hasNext()) {
            ((TrendingNewsBlacklistManager$BlacklistObserver) iterator.next()).onBlacklistUpdated();
        }
    }

    private void restorePreferredChannels() {
        // compareAndSet makes only the first restore read the database; later runs of task 0 do
        // nothing.
        AtomicBoolean initializationStatus = manager.mBlacklistInitializedFromDatastore;
        HashSet channelBlacklist = manager.mBlacklist;
        if (initializationStatus.compareAndSet(false, true)) {
            NewsCustomizationDatabaseHelper dbHelper =
                    new NewsCustomizationDatabaseHelper(ContextUtils.sApplicationContext,
                            "NewsCustomization.db", null, 1); // Open database
            // Cleared first so the in-memory set ends up equal to the stored providers rather than
            // a union with anything added earlier.
            channelBlacklist.clear();
            channelBlacklist.addAll(dbHelper.getAllBlockedNewsProviders());
            dbHelper.close(); // close database
            // Observers are notified through task 2 on the main looper rather than from this
            // worker thread.
            Handler mMainThreadHandler = new Handler(Looper.getMainLooper());
            TrendingNewsBlacklistManager$DatastoreSyncTask trendingNewsBlacklistTask =
                    new TrendingNewsBlacklistManager$DatastoreSyncTask(manager, 2);
            mMainThreadHandler.post(trendingNewsBlacklistTask);
        }
    }

    /**
     * Brings the local data storage in line with the in-memory blacklist: removes providers that
     * are only stored, and stores providers that are only in memory.
     */
    private void syncDatastoreWithBlacklist() {
        NewsCustomizationDatabaseHelper dbHelper =
                new NewsCustomizationDatabaseHelper(ContextUtils.sApplicationContext,
                        "NewsCustomization.db", null, 1); // Open database
        // Example: stored {A, B} and in memory {B, C} give storedOnly {A}, which is queued for
        // removal, and inMemoryOnly {C}, which is queued for storing.
        Set storedOnly = new HashSet<>(dbHelper.getAllBlockedNewsProviders());
        HashSet channelBlacklist = manager.mBlacklist;
        storedOnly.removeAll(channelBlacklist);
        if (!manager.mBlacklistInitializedFromDatastore.get()) {
            DCheck.logException("TrendingNewsBlacklistManager is not initialized.");
        } else {
            // A reference to null makes the removal task's notify step skip the confirmation
            // snackbar.
            WeakReference dialogReference = new WeakReference<>(null);
            manager.mTaskRunner.execute(new TrendingNewsBlacklistManager$BlockedProvidersUpdateTask(
                    manager, storedOnly, dialogReference, 2));
        }
        Set inMemoryOnly = new HashSet<>(channelBlacklist);
        // The database is read again rather than reusing storedOnly, because storedOnly has
        // already had the in-memory entries taken out.
        inMemoryOnly.removeAll(dbHelper.getAllBlockedNewsProviders());
        // Queued on the same sequenced runner as the removal, so it runs after it; the null dialog
        // means no snackbar, and even an empty set still leads to observers being notified.
        manager.addBlockedNewsProvidersToDatastore(inMemoryOnly, null);
        dbHelper.close(); // close database
    }

    @Override
    public final void run() {
        // 0 restores, 1 reconciles, and any other value notifies observers; 2 is the value this
        // file posts.
        switch (taskId) {
            case 0:
                restorePreferredChannels();
                return;
            case 1:
                syncDatastoreWithBlacklist();
                return;
            default:
                notifyTrendingNewsBlacklistObserversUpdated();
                return;
        }
    }
}
