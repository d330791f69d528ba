/*
 * Reconciles the blocked news provider table with the manager's in-memory blacklist in one pass.
 * Providers in the table but not in the set are deleted on the manager's sequenced task runner, if
 * the manager is initialized. They are then dropped from the set, and observers are notified on
 * the main thread. Providers in the set but missing from the table go to
 * addBlockedNewsProvidersToDatastore, which queues its inserts on the same runner, after the
 * deletions.
 */
package com.amazon.slate.preferences.silkhome;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;
import android.os.Looper;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.SnackbarReceiver;
import com.amazon.slate.news.NewsCustomizationDatabaseHelper;

import gen.base_module.R;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import org.chromium.base.ContextUtils;
import org.json.JSONArray;

/**
 * Task to sync the news blacklist between the datastore and the manager.
 */
final class BlacklistSyncTask implements Runnable {

    private final TrendingNewsBlacklistManager manager;

    /**
     * The manager supplies the shared blacklist set, the task runner and the database helpers.
     */
    BlacklistSyncTask(TrendingNewsBlacklistManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // This helper is read on the calling thread and closed at the end of run.
        NewsCustomizationDatabaseHelper databaseHelper = manager.getDatabaseHelper();

        Set<String> newsProvidersToDelete =
                new HashSet<>(databaseHelper.getAllBlockedNewsProviders());
        // Example: table {a, b} and set {b, c} leave {a} to delete.
        newsProvidersToDelete.removeAll(manager.mBlacklist);
        if (!manager.isBlacklistInitialized()) {
            DCheck.logException("TrendingNewsBlacklistManager is not initialized.");
        } else {
            WeakReference<TrendingNewsBlacklistManager.Callback> callbackReference =
                    new WeakReference<>(null);
            manager.mTaskRunner.postTask(() -> {
                // The task opens its own helper because the outer one may already be closed when
                // this runs.
                NewsCustomizationDatabaseHelper taskDatabaseHelper = manager.getDatabaseHelper();
                for (String newsProvider : newsProvidersToDelete) {
                    SQLiteStatement delete = taskDatabaseHelper.getWritableDatabase().compileStatement(
                            String.format("DELETE FROM %s WHERE %s = ?",
                                    "BLOCKED_NEWS_PROVIDERS",
                                    "blocked_news_provider"));
                    delete.bindString(1, newsProvider);
                    delete.executeUpdateDelete();
                    delete.close();
                }

                taskDatabaseHelper.close();
                // getBlacklist returns the shared set here, because initialization was confirmed
                // before posting.
                manager.getBlacklist().removeAll(newsProvidersToDelete);

                // dispatch callback
                new Handler(Looper.getMainLooper()).post(() -> {
                    manager.notifyBlacklistUpdated(new JSONArray(manager.mBlacklist).toString());
                    TrendingNewsBlacklistManager.Callback strongCallback = callbackReference.get();
                    if (strongCallback != null) {
                        Context context = ContextUtils.getApplicationContext();
                        SnackbarReceiver.sendBroadcast(context, context.getString(
                                R.string.block_news_provider_confirmation,
                                newsProvidersToDelete.iterator().next()));
                    }
                });
            });
        }
        // With the example above, this leaves {c} to insert.
        Set<String> newsProvidersToInsert =
                new HashSet<>(manager.mBlacklist);
        newsProvidersToInsert.removeAll(
                databaseHelper.getAllBlockedNewsProviders());
        // A null callback means no confirmation broadcast is sent for these inserts.
        manager.addBlockedNewsProvidersToDatastore(newsProvidersToInsert, null);

        databaseHelper.close();

    }
}
