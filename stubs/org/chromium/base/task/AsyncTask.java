// Stand-in for the Chromium engine's org.chromium.base.task.AsyncTask: doInBackground on a worker thread,
// onPostExecute (or onCancelled) back on the UI thread.
package org.chromium.base.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

public abstract class AsyncTask<Result> {
    public static final AsyncTask$$ExternalSyntheticLambda1 THREAD_POOL_EXECUTOR = new AsyncTask$$ExternalSyntheticLambda1();
    public static final SerialExecutor SERIAL_EXECUTOR = new SerialExecutor();

    public final FutureTask<Result> mFuture;
    public volatile boolean mCancelled;

    public AsyncTask() {
        Callable<Result> worker = this::doInBackground;
        mFuture = new FutureTask<Result>(worker) {
            @Override
            protected void done() {
                new Handler(Looper.getMainLooper()).post(() -> finish());
            }
        };
    }

    protected abstract Result doInBackground();

    protected void onPreExecute() {}

    protected void onPostExecute(Result result) {}

    protected void onCancelled() {}

    public void finish() {
        if (mCancelled || mFuture.isCancelled()) {
            onCancelled();
            return;
        }
        Result result = null;
        try {
            result = mFuture.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new RuntimeException(e);
        }
        onPostExecute(result);
    }

    /**
     * There is no status check here: Chromium's AsyncTask throws IllegalStateException when a task
     * is executed a second time, but here the finished future just does not run again.
     */
    public AsyncTask<Result> executeOnExecutor(Executor executor) {
        onPreExecute();
        executor.execute(mFuture);
        return this;
    }

    public AsyncTask<Result> executeOnTaskRunner(TaskRunner taskRunner) {
        onPreExecute();
        taskRunner.postTask(mFuture);
        return this;
    }

    public AsyncTask<Result> executeWithTaskTraits(int taskTraits) {
        onPreExecute();
        PostTask.postTask(taskTraits, mFuture);
        return this;
    }

    public Result get() throws InterruptedException, ExecutionException {
        return mFuture.get();
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        mCancelled = true;
        return mFuture.cancel(mayInterruptIfRunning);
    }

    public boolean isCancelled() {
        return mCancelled;
    }
}
