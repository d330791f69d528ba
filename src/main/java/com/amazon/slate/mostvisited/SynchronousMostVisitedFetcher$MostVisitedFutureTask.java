package com.amazon.slate.mostvisited;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.chromium.base.task.PostTask;

/**
 * FutureTask that closes its own MostVisitedProvider when it completes or is cancelled.
 * 
 * @param <T> The type of the result returned when the task is successfully completed.
 */
public final class SynchronousMostVisitedFetcher$MostVisitedFutureTask<T> extends FutureTask<T> {

    public final TabletMostVisitedProvider mMostVisitedProvider;

    public SynchronousMostVisitedFetcher$MostVisitedFutureTask(
            TabletMostVisitedProvider mostVisitedProvider, Callable<T> task) {
        super(task);

        mMostVisitedProvider = mostVisitedProvider;
    }

    @Override
    public final void done() {
        // Clearing observers stops the one-shot observers from acting after completion or
        // cancellation.
        mMostVisitedProvider.mObservers.clear();

        // Close the provider on the UI thread without waiting for it; done() also runs when the
        // task is cancelled.
        PostTask.runOrPostTask(7, mMostVisitedProvider::close);
    }
}
