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
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.chromium.base.ContextUtils;
import org.chromium.base.ObserverList;
import org.chromium.base.task.PostTask;
import org.chromium.base.task.TaskRunner;
import org.chromium.base.task.TaskTraits;
import org.json.JSONArray;

/**
 * Manager for the Trending News blacklist.
 */
public class TrendingNewsBlacklistManager {
    /**
     * An interface implemented by objects that want to be notified when the Trending News
     * blacklist gets updated.
     */
    public interface BlacklistObserver {
        /**
         * Notifies observers that the Trending News blacklist of news providers has been updated.
         */
        void onBlacklistUpdated(String blacklist);
    }

    /**
     * Marker type with no methods: a non-null callback only turns on the confirmation snackbar
     * after an insert.
     */
    public interface Callback {}

    /**
     * Lazy-initialization Holder class idiom for singletons.
     */
    public abstract static class LazyHolder {
        /**
         * Built on first access to LazyHolder, so class initialization makes creation thread-safe.
         */
        public static final TrendingNewsBlacklistManager INSTANCE = new TrendingNewsBlacklistManager();
    }

    /**
     * last synced blacklisted news providers.
     */
    public final Set<String> mBlacklist = new HashSet<>();

    /**
     * last synced news content received providers.
     */
    public final Set<String> mReceivedNewsProviders = new HashSet<>();

    /**
     * A collection of {@link BlacklistObserver} objects that should be notified on blacklist update.
     */
    public final ObserverList<BlacklistObserver> mObservers = new ObserverList<>();

    /**
     * The task runner to access the datastore.
     */
    public final TaskRunner mTaskRunner = PostTask.createSequencedTaskRunner(TaskTraits.USER_BLOCKING);

    /**
     * Set at the start of the restore task, on the task runner. Because that runner is sequenced,
     * any task posted after this reads true runs only after mBlacklist has been loaded.
     */
    public AtomicBoolean mBlacklistInitializedFromDatastore = new AtomicBoolean();

    /**
     * Before restoreFromDatastore has run, this logs and returns without writing anything.
     */
    public void addBlockedNewsProvidersToDatastore(
            Collection<String> newsProviders, Callback callback) {
        if (!isBlacklistInitialized()) {
            DCheck.logException("TrendingNewsBlacklistManager is not initialized.");
            return;
        }

        // Held weakly so the pending task does not keep the caller alive. If the caller is
        // collected first, observers are still notified but no snackbar is sent.
        WeakReference<Callback> callbackReference = new WeakReference<>(callback);
        mTaskRunner.postTask(() -> {
            NewsCustomizationDatabaseHelper databaseHelper = getDatabaseHelper();
            for (String newsProvider : newsProviders) {
                SQLiteStatement insert = databaseHelper.getWritableDatabase().compileStatement(
                        String.format("INSERT INTO %s (%s) VALUES (?)",
                                "BLOCKED_NEWS_PROVIDERS",
                                "blocked_news_provider"));
                insert.bindString(1, newsProvider);
                insert.executeInsert();
                insert.close();
            }
            databaseHelper.close();
            // The set changes only after every row is written, so an insert that throws leaves
            // memory untouched.
            getBlacklist().addAll(newsProviders);

            // dispatch callback
            new Handler(Looper.getMainLooper()).post(() -> {
                notifyBlacklistUpdated(new JSONArray(mBlacklist).toString());
                Callback strongCallback = callbackReference.get();
                if (strongCallback != null) {
                    Context context = ContextUtils.getApplicationContext();
                    // The message names only the first provider. With a callback, the collection
                    // must be non-empty, or next() throws.
                    SnackbarReceiver.sendBroadcast(context, context.getString(
                            R.string.block_news_provider_confirmation,
                            newsProviders.iterator().next()));
                }
            });
        });
    }

    /**
     * Notifies observers that the Trending News blacklist has been updated.
     */
    public final void notifyBlacklistUpdated(String blacklist) {
        for (BlacklistObserver observer : mObservers) {
            observer.onBlacklistUpdated(blacklist);
        }
    }

    /**
     * Null until the restore task has started. Otherwise this returns the live set, not a copy.
     */
    public Set<String> getBlacklist() {
        if (!isBlacklistInitialized()) {
            DCheck.logException("TrendingNewsBlacklistManager is not initialized.");
            return null;
        }
        return mBlacklist;
    }

    public final NewsCustomizationDatabaseHelper getDatabaseHelper() {
        return new NewsCustomizationDatabaseHelper(ContextUtils.getApplicationContext());
    }

    public String getReceivedNewsProvidersJSON() {
        if (!isBlacklistInitialized()) {
            DCheck.logException("TrendingNewsBlacklistManager is not initialized.");
            return null;
        }
        // Blocked providers are filtered from a copy, so mReceivedNewsProviders keeps them and
        // they reappear once unblocked.
        Set<String> unblockedProviders = new HashSet<>(mReceivedNewsProviders);
        unblockedProviders.removeAll(mBlacklist);
        return new JSONArray(unblockedProviders).toString();
    }

    public boolean isBlacklistInitialized() {
        return mBlacklistInitializedFromDatastore.get();
    }

    public void restoreFromDatastore() {
        if (isBlacklistInitialized()) {
            DCheck.logException("TrendingNewsBlacklistManager should not be initialized twice.");
            return;
        }
        mTaskRunner.postTask(() -> {
            // Two restore calls can both pass the check above before either task runs. Only the
            // first loads; the second exits here.
            if (!mBlacklistInitializedFromDatastore.compareAndSet(false, true)) {
                // The workflow to restore blocked news providers is running.
                return;
            }
            NewsCustomizationDatabaseHelper databaseHelper = getDatabaseHelper();
            // Cleared first so the set mirrors the table exactly.
            mBlacklist.clear();
            mBlacklist.addAll(databaseHelper.getAllBlockedNewsProviders());
            databaseHelper.close();
            // dispatch callback
            new Handler(Looper.getMainLooper()).post(
                    () -> notifyBlacklistUpdated(new JSONArray(mBlacklist).toString()));
        });
    }

}
