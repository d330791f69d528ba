/*
 * Gives the whole process one shared instance of each data manager, all built from the Context
 * passed to the first initialize call. initialize stores a single Managers object in a static
 * field. Each getter returns a constant held by its own nested holder class. The JVM initializes
 * that holder, and so builds the manager, only the first time its getter runs. initialize
 * therefore has to run before any getter, and a manager keeps the context it was first built with.
 */
package com.amazon.cloud9.data;

import android.content.Context;

import com.amazon.cloud9.bookmarks.BookmarksManager;
import com.amazon.cloud9.bookmarks.ContentProviderBookmarksManager;
import com.amazon.cloud9.downloads.AndroidDownloadsManager;
import com.amazon.cloud9.downloads.DownloadsManager;
import com.amazon.cloud9.history.ContentProviderHistoryManager;
import com.amazon.cloud9.history.HistoryManager;
import com.amazon.cloud9.mostvisited.ContentProviderMostVisitedManager;
import com.amazon.cloud9.mostvisited.MostVisitedManager;
import com.amazon.cloud9.preferences.PreferencesManager;
import com.amazon.cloud9.preferences.SharedPreferencesManager;
import com.amazon.cloud9.savedpages.ContentProviderSavedPagesManager;
import com.amazon.cloud9.savedpages.SavedPagesManager;
import com.amazon.cloud9.trending.ContentProviderTrendingManager;
import com.amazon.cloud9.trending.TrendingManager;

import javax.annotation.concurrent.ThreadSafe;

/**
 * Container class for Manager instances, each lazily created from the {@link #context}
 * passed to {@link #initialize(Context)}.
 */
@ThreadSafe
public class Managers {

    private final Context context;
    /**
     * Set once by initialize and never replaced afterwards. Each holder reads its context only
     * when that holder is first initialized.
     */
    private static Managers managersInstance;

    private Managers(final Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that concurrent first calls create just one Managers. Later calls change
     * nothing, so a different Context passed afterwards is ignored.
     */
    public synchronized static void initialize(final Context context) {
        if (managersInstance == null) {
            managersInstance = new Managers(context);
        }
    }

    /**
     * The first call triggers class initialization of BookmarksManagerHolder, which the JVM runs
     * once and under a lock. Every getter below works the same way through its own holder.
     */
    public static BookmarksManager getBookmarksManager() {
        return BookmarksManagerHolder.instance;
    }

    public static DownloadsManager getDownloadsManager() {
        return DownloadsManagerHolder.instance;
    }

    public static HistoryManager getHistoryManager() {
        return HistoryManagerHolder.instance;
    }

    public static MostVisitedManager getMostVisitedManager() {
        return MostVisitedManagerHolder.instance;
    }

    public static SavedPagesManager getSavedPagesManager() {
        return SavedPagesManagerHolder.instance;
    }

    public static TrendingManager getTrendingManager() {
        return TrendingManagerHolder.instance;
    }

    public static PreferencesManager getPreferencesManager() {
        return PreferencesManagerHolder.instance;
    }

    /**
     * Requires initialize to have run first. If managersInstance is still null, reading its
     * context throws during class initialization. A holder whose initialization failed then throws
     * NoClassDefFoundError on every later access.
     */
    private static class PreferencesManagerHolder {
        static final PreferencesManager instance = new SharedPreferencesManager(managersInstance.context);
    }

    private static class BookmarksManagerHolder {
        static final BookmarksManager instance = new ContentProviderBookmarksManager(managersInstance.context);
    }

    private static class DownloadsManagerHolder {
        final static DownloadsManager instance = new AndroidDownloadsManager(managersInstance.context);
    }

    private static class HistoryManagerHolder {
        static final HistoryManager instance = new ContentProviderHistoryManager(managersInstance.context);
    }

    private static class MostVisitedManagerHolder {
        static final MostVisitedManager instance = new ContentProviderMostVisitedManager(managersInstance.context);
    }

    private static class SavedPagesManagerHolder {
        static final SavedPagesManager instance = new ContentProviderSavedPagesManager(managersInstance.context);
    }

    private static class TrendingManagerHolder {
        static final TrendingManager instance = new ContentProviderTrendingManager(managersInstance.context);
    }
}
