package com.amazon.slate.settings.silkhome;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.browser.BlockNewsProviderDialog$3;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.chromium.base.ObserverList;
import org.chromium.base.task.PostTask;
import org.chromium.base.task.SequencedTaskRunner;
import org.json.JSONArray;

/**
 * Class that allows Slate components to read and interact with the news providers blocked by
 * the user.
 */
public final class TrendingNewsBlacklistManager {
    public final HashSet<String> mBlacklist;

    public final HashSet<String> mReceivedNewsProviders;

    /**
     * One sequence carries the restore, add and remove tasks, so they run one at a time in
     * submission order.
     */
    public final SequencedTaskRunner mTaskRunner;

    public final ObserverList mObservers;

    /**
     * Set on the task runner's thread by the restore task and read from any thread, hence atomic.
     */
    public final AtomicBoolean mBlacklistInitializedFromDatastore;

    /**
     * The shared instance is available as {@link TrendingNewsBlacklistManager$LazyHolder#INSTANCE}.
     */
    public TrendingNewsBlacklistManager() {
        mBlacklist = new HashSet<>();
        mBlacklistInitializedFromDatastore = new AtomicBoolean();

        mReceivedNewsProviders = new HashSet<>();

        mObservers = new ObserverList();
        mTaskRunner = PostTask.createSequencedTaskRunner(4);
    }

    /**
     * Add news providers to the news providers blacklist.
     */
    public final void addBlockedNewsProvidersToDatastore(
            Collection blockedNewsProviders, BlockNewsProviderDialog$3 dialog) {
        // Until the restore task has set the flag, the request is logged and dropped.
        if (!mBlacklistInitializedFromDatastore.get()) {
            DCheck.logException("TrendingNewsBlacklistManager is not initialized.");
            return;
        }

        // Held weakly so a queued task does not keep the dialog alive. A cleared reference only
        // skips the confirmation.
        WeakReference dialogReference = new WeakReference<>(dialog);
        TrendingNewsBlacklistManager$BlockedProvidersUpdateTask trendingNewsBlacklistAddingTask =
                new TrendingNewsBlacklistManager$BlockedProvidersUpdateTask(
                        this, blockedNewsProviders, dialogReference, 0);
        mTaskRunner.execute(trendingNewsBlacklistAddingTask);
    }

    /** @return Set of currently-blocked news providers, or null if not yet initialized. */
    public final HashSet getBlacklist() {
        if (!mBlacklistInitializedFromDatastore.get()) {
            DCheck.logException("TrendingNewsBlacklistManager is not initialized.");
            return null;
        }

        // Returns the live set, not a copy. The add and remove tasks modify it on the task
        // runner's thread.
        return mBlacklist;
    }

    /** @return JSON array of received news providers that are not blocked. */
    public final String getReceivedNewsProvidersJSON() {
        if (!mBlacklistInitializedFromDatastore.get()) {
            DCheck.logException("TrendingNewsBlacklistManager is not initialized.");
            return null;
        }

        HashSet blacklist = mBlacklist;
        // Blocked providers are filtered from a copy, so mReceivedNewsProviders keeps them and
        // they reappear once unblocked.
        HashSet<String> unblockedProviders = new HashSet<>(mReceivedNewsProviders);
        unblockedProviders.removeAll(blacklist);
        return new JSONArray(unblockedProviders).toString();
    }

    /**
     * Restores state of News Channel Blacklist from LocalDataStorage.
     */
    public final void restoreFromDatastore() {
        // A second call is logged and ignored. The restore task also checks the flag, so a
        // duplicate queued before the flag flips does nothing.
        if (mBlacklistInitializedFromDatastore.get()) {
            DCheck.logException(
                    "TrendingNewsBlacklistManager should not be initialized twice.");
            return;
        }
        TrendingNewsBlacklistManager$DatastoreSyncTask restoreFromDatastoreTask =
                new TrendingNewsBlacklistManager$DatastoreSyncTask(this, 0);
        mTaskRunner.execute(restoreFromDatastoreTask);
    }
}
