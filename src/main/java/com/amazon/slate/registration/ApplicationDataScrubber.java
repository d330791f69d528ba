package com.amazon.slate.registration;

import android.content.Context;

import com.amazon.slate.FileDeleter;
import com.amazon.slate.download.DownloadsDeleter;

import java.io.File;

import org.chromium.base.Log;
import org.chromium.base.VisibleForTesting;

/**
 * ApplicationDataScrubber deletes application owned data and downloads at shutdown. Everything
 * in the application data directory except the lib directory is deleted.
 */
public class ApplicationDataScrubber {
    private static final String TAG = "ApplicationDataScrub";

    private final Context mContext;

    private final DownloadsDeleter mDownloadsDeleter;

    private final FileDeleter mFileDeleter;

    private final Runtime mRuntime;

    public ApplicationDataScrubber(Context context, Runtime runtime) {
        // Production uses fresh deleters. Tests inject their own through the package-private
        // constructor.
        this(context, runtime, new DownloadsDeleter(), new FileDeleter());
    }

    /**
     * Constructs an ApplicationDataScrubber using the provided arguments. This should be used ONLY
     * for testing.
     */
    @VisibleForTesting
    ApplicationDataScrubber(Context context, Runtime runtime,
            DownloadsDeleter downloadsDeleter, FileDeleter fileDeleter) {
        mContext = context;
        mRuntime = runtime;
        mDownloadsDeleter = downloadsDeleter;
        mFileDeleter = fileDeleter;
    }

    /**
     * Schedules a deletion of all downloads and application data at shutdown.
     *
     * The provided task is run after scheduling the file deletion.
     *
     * @param onCompletionTask Task to run after scheduling is completed.
     */
    public void clearData(Runnable onCompletionTask) {
        // The cacheDir's parent is used to reference the current application data directory.
        File dataDir = mContext.getCacheDir().getParentFile();
        // Nothing is deleted here. Both deletions run only when the runtime shuts down.
        Log.i(TAG, "Scheduling data deletion in " + dataDir);

        mRuntime.addShutdownHook(new ApplicationDirectoryDeleter(dataDir, mFileDeleter));

        // Purge Downloads folder on exit
        mRuntime.addShutdownHook(new ApplicationDownloadsDeleter(mDownloadsDeleter, mContext));

        // Runs right after the hooks are registered, before any data has been deleted.
        onCompletionTask.run();
    }

    static class ApplicationDirectoryDeleter extends Thread {
        private final File mDataDir;
        private final FileDeleter mFileDeleter;

        public ApplicationDirectoryDeleter(File dataDir) {
            this(dataDir, new FileDeleter());
        }

        public ApplicationDirectoryDeleter(File dataDir, FileDeleter fileDeleter) {
            mDataDir = dataDir;
            mFileDeleter = fileDeleter;
        }

        @Override
        public void run() {
            File[] files = mDataDir.listFiles();
            // listFiles returns null if the directory is missing or unreadable, and then nothing
            // is deleted.
            if (files != null) {
                for (File dir : files) {
                    // The lib/ directory is kept.
                    if (!"lib".equals(dir.getName())) {
                        mFileDeleter.deleteDir(dir);
                    }
                }
            }
        }
    }

    static class ApplicationDownloadsDeleter extends Thread {
        private final DownloadsDeleter mDownloadsDeleter;
        private final Context mContext;

        public ApplicationDownloadsDeleter(DownloadsDeleter downloadDeleter, Context context) {
            mDownloadsDeleter = downloadDeleter;
            mContext = context;
        }

        @Override
        public void run() {
            // The context is held until shutdown so the purge can run then.
            mDownloadsDeleter.deleteDownloads(mContext);
        }
    }
}
