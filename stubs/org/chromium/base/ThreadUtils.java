// Stand-in for the Chromium engine's org.chromium.base.ThreadUtils: the UI thread is the main looper's.
package org.chromium.base;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
    public static Looper getUiThreadLooper() {
        return Looper.getMainLooper();
    }

    /**
     * Makes a new Handler on each call, where Chromium's returns one shared handler; either way,
     * posts reach the main looper.
     */
    public static Handler getUiThreadHandler() {
        return new Handler(Looper.getMainLooper());
    }

    public static boolean runningOnUiThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static void assertOnUiThread() {
        assert runningOnUiThread();
    }

    public static void assertOnBackgroundThread() {
        assert !runningOnUiThread();
    }

    public static void runOnUiThread(Runnable r) {
        if (runningOnUiThread()) {
            r.run();
        } else {
            postOnUiThread(r);
        }
    }

    /** Runs r on the UI thread and returns when it has run. */
    public static void runOnUiThreadBlocking(Runnable r) {
        if (runningOnUiThread()) {
            r.run();
            return;
        }
        java.util.concurrent.FutureTask<Void> task = new java.util.concurrent.FutureTask<>(r, null);
        postOnUiThread(task);
        try {
            task.get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void postOnUiThread(Runnable r) {
        getUiThreadHandler().post(r);
    }

    public static void postOnUiThreadDelayed(Runnable r, long delayMillis) {
        getUiThreadHandler().postDelayed(r, delayMillis);
    }
}
