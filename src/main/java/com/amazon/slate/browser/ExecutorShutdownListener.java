/*
 * Dialog button listener that calls shutdownNow on its executor when clicked, interrupting running
 * tasks and dropping queued ones.
 */
package com.amazon.slate.browser;

import android.content.DialogInterface;

import java.util.concurrent.ExecutorService;

public final class ExecutorShutdownListener implements DialogInterface.OnClickListener {
    private final ExecutorService executor;

    public ExecutorShutdownListener(ExecutorService executor) {
        this.executor = executor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        executor.shutdownNow();
    }
}
