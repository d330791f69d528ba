/*
 * Keeps a persisted flag saying whether the app's last exit was likely a system kill. Writes and
 * the read-and-reset both run on AsyncTask's serial executor, so they run one at a time in the
 * order submitted, and currentValue mirrors the stored flag so unchanged values are not written
 * again.
 */
package com.amazon.cloud9.metrics;

import android.content.Context;
import android.os.AsyncTask;
import android.os.StrictMode;

import com.amazon.cloud9.PersistentValue;
import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.concurrency.GuardedByExecutor;

import java.util.concurrent.ExecutionException;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

@NonnullByDefault
public class AppSystemKillTracker {
    private static final String PERSIST_VALUE_NAME = "is_system_kill_likely";

    @CheckForNull
    private static AppSystemKillTracker instance;

    @Nullable
    @GuardedByExecutor("AsyncTask.SERIAL_EXECUTOR")
    private Boolean currentValue = null;
    private final PersistentValue<Boolean> isSystemKillLikely;

    private AppSystemKillTracker(Context context) {
        isSystemKillLikely = new PersistentValue<Boolean>(context, Boolean.class, PERSIST_VALUE_NAME);
    }

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static AppSystemKillTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AppSystemKillTracker(context);
        }
        assert instance != null;
        return instance;
    }

    @CheckForNull
    public Boolean getAndClear() throws InterruptedException, ExecutionException {
        StrictMode.noteSlowCall("AppSystemKillTracker#getAndClear called on main thread");
        return new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                Boolean result = isSystemKillLikely.get();
                currentValue = false;
                isSystemKillLikely.set(false);
                return result;
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR).get();
    }

    public void setSystemKillLikely(final boolean systemKillLikely) {
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // only update the persistent store if the value is different from the current value
                if ((currentValue == null) || (currentValue != systemKillLikely)) {
                    currentValue = systemKillLikely;
                    isSystemKillLikely.set(systemKillLikely);
                }
            }
        });
    }
}
