/*
 * An Executor that posts each command to a Handler on the main looper, so commands run on the UI
 * thread whatever thread submits them; INSTANCE is a shared instance.
 */
package com.amazon.components.collections.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class ThreadUtils$UiThreadExecutor implements Executor {
    public static final ThreadUtils$UiThreadExecutor INSTANCE = new ThreadUtils$UiThreadExecutor();
    public final Handler mUiHandler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
        mUiHandler.post(command);
    }
}
