/*
 * Runs a task on the Android main thread: inline when the caller is already on it, otherwise
 * posted to a shared main-looper Handler.
 */
package com.amazon.cloud9.android.os;

import android.os.Handler;
import android.os.Looper;

public class Handlers {

    public static final Handler MAIN_THREAD = new Handler(Looper.getMainLooper());

    public static void runOnMainThread(Runnable task) {
        if(Looper.getMainLooper() == Looper.myLooper())
            task.run();
        else
            MAIN_THREAD.post(task);
    }

    private Handlers() {}
}
