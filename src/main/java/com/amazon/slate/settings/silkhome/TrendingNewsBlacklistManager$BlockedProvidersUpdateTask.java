package com.amazon.slate.settings.silkhome;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;
import android.os.Looper;

import com.amazon.slate.SnackbarReceiver;
import com.amazon.slate.browser.BlockNewsProviderDialog$3;
import com.amazon.slate.news.NewsCustomizationDatabaseHelper;

import gen.base_module.R;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Set;

import org.chromium.base.ContextUtils;
import org.chromium.base.ObserverList;
import org.chromium.base.ObserverList$ObserverListIterator;
import org.json.JSONArray;

/**
 * Used internally for executing local data storage operations on a background thread so as not
 * to block the UI, and for notifying blacklist observers on the main thread afterwards.
 */
public final class TrendingNewsBlacklistManager$BlockedProvidersUpdateTask implements Runnable {
    /**
     * 0 adds the collection to the datastore, 1 notifies observers, and any other value removes
     * the collection.
     */
    public final int taskId;

    public final TrendingNewsBlacklistManager manager;

    /**
     * May hold null or a cleared dialog; in that case no confirmation is sent.
     */
    public final WeakReference dialogReference;

    public final Collection collection;

    /**
     * This constructor prepares the task that notifies each listening entity that the blacklist
     * has been changed.
     */
    public TrendingNewsBlacklistManager$BlockedProvidersUpdateTask(TrendingNewsBlacklistManager manager,
            WeakReference reference, Collection collection) {
        // Always the notify task, posted to the main thread after a write.
        this.taskId = 1;
        this.manager = manager;
        this.dialogReference = reference;
        this.collection = collection;
    }

    /**
     * This constructor prepares the task selected by {@code taskId}: 0 adds the collection to the
     * datastore, 1 notifies listeners, any other value removes the collection from the datastore.
     */
    public TrendingNewsBlacklistManager$BlockedProvidersUpdateTask(TrendingNewsBlacklistManager manager,
            Collection collection, WeakReference reference, int taskId) {
        this.taskId = taskId;
        this.manager = manager;
        this.collection = collection;
        this.dialogReference = reference;
    }

    private void addBlockedNewsProvidersToDatastore() {
        // Set up database.
        NewsCustomizationDatabaseHelper dbHelper =
                new NewsCustomizationDatabaseHelper(ContextUtils.sApplicationContext,
                        "NewsCustomization.db", null, 1);
        // Each provider becomes its own row. Duplicates in the collection are not filtered here.
        for (String newsProvider : (Collection<String>) collection) {
            SQLiteDatabase db = dbHelper.getWritableDatabase(); // used for editing db
            String sql = "INSERT INTO BLOCKED_NEWS_PROVIDERS (blocked_news_provider) VALUES (?)";
            SQLiteStatement statement = db.compileStatement(sql);
            statement.bindString(1, newsProvider);
            statement.executeInsert();
            statement.close();
        }
        dbHelper.close(); // close database
        // Memory is updated only after the writes. This relies on the restore task having run
        // earlier on the same runner; otherwise getBlacklist returns null.
        manager.getBlacklist().addAll(collection);
        TrendingNewsBlacklistManager$BlockedProvidersUpdateTask trendingNewsBlacklistUpdatedTask =
                new TrendingNewsBlacklistManager$BlockedProvidersUpdateTask(manager, dialogReference, collection);
        // Notify all objects that listen to the trending news blacklist.
        Handler mMainThreadHandler = new Handler(Looper.getMainLooper());
        mMainThreadHandler.post(trendingNewsBlacklistUpdatedTask);
    }

    private void removeBlockedNewsProvidersFromDatastore() {
        // Set up database.
        NewsCustomizationDatabaseHelper dbHelper =
                new NewsCustomizationDatabaseHelper(ContextUtils.sApplicationContext,
                        "NewsCustomization.db", null, 1);
        // The collection must be a Set, or this cast fails. The sync task passes its storedOnly
        // set.
        for (String newsProvider : (Set<String>) collection) {
            SQLiteDatabase db = dbHelper.getWritableDatabase(); // used for editing db
            String sql = "DELETE FROM BLOCKED_NEWS_PROVIDERS WHERE blocked_news_provider = ?";
            SQLiteStatement statement = db.compileStatement(sql);
            statement.bindString(1, newsProvider);
            // Deletes every row for that provider, so duplicate rows are removed together.
            statement.executeUpdateDelete();
            statement.close();
        }
        dbHelper.close(); // close database
        manager.getBlacklist().removeAll(collection);
        TrendingNewsBlacklistManager$BlockedProvidersUpdateTask trendingNewsBlacklistUpdatedTask =
                new TrendingNewsBlacklistManager$BlockedProvidersUpdateTask(manager, dialogReference, collection);
        // Notify all objects that listen to the trending news blacklist.
        Handler mMainThreadHandler = new Handler(Looper.getMainLooper());
        mMainThreadHandler.post(trendingNewsBlacklistUpdatedTask);
    }

    private void notifyTrendingNewsBlacklistObserversUpdated() {
        new JSONArray(manager.mBlacklist).toString();
        ObserverList observers = manager.mObservers;
        ObserverList$ObserverListIterator iterator =
                observers.iterator();
        while (iterator.hasNext()) {
            ((TrendingNewsBlacklistManager$BlacklistObserver) iterator.next()).onBlacklistUpdated();
        }
        // The confirmation is broadcast only while the dialog is still referenced.
        if (((BlockNewsProviderDialog$3) dialogReference.get())
                != null) {
            Context mContext = ContextUtils.sApplicationContext;
            // Names only the first provider in iteration order. With a live dialog the collection
            // must not be empty, because next() throws on an empty iterator.
            String blockNewsSourcePrompt =
                    mContext.getString(R.string.block_news_provider_confirmation,
                            collection.iterator().next());
            SnackbarReceiver.sendBroadcast(mContext, blockNewsSourcePrompt);
        }
    }

    @Override
    public final void run() {
        switch (taskId) {
            case 0:
                addBlockedNewsProvidersToDatastore();
                return;
            case 1:
                notifyTrendingNewsBlacklistObserversUpdated();
                return;
            default:
                removeBlockedNewsProvidersFromDatastore();
                return;
        }
    }
}
