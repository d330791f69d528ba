// Stand-in for the Chromium engine's org.chromium.base.task.AsyncTask$$ExternalSyntheticLambda1: AsyncTask's
// THREAD_POOL_EXECUTOR, which posts each task to the background pool.
package org.chromium.base.task;

import java.util.concurrent.Executor;

public final class AsyncTask$$ExternalSyntheticLambda1 implements Executor {
    @Override
    public void execute(Runnable r) {
        PostTask.sBackground.execute(r);
    }
}
