package com.amazon.slate.policy;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import org.chromium.base.task.AsyncTask;

/**
 * Watches the space left on the storage that downloads are written to. Below the threshold the
 * system itself calls low (five percent of the storage free), a download's action runs.
 */
public class StoragePolicy {
    static final int LOW_STORAGE_PERCENT = 5;

    private final Context mContext;

    public StoragePolicy(Context context) {
        mContext = context;
    }

    /** Checks the free space in the background; runs the action there if it is below the threshold. */
    public void checkExternalStorageBelowThreshold(final Runnable belowThresholdAction) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            if (isExternalStorageBelowThreshold()) {
                belowThresholdAction.run();
            }
        });
    }

    public boolean isExternalStorageBelowThreshold() {
        StatFs stats = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stats.getAvailableBytes() * 100 < stats.getTotalBytes() * LOW_STORAGE_PERCENT;
    }
}
