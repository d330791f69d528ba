// Stand-in for the Chromium engine's org.chromium.base.task.BackgroundOnlyAsyncTask: an AsyncTask with no
// UI-thread step.
package org.chromium.base.task;

public abstract class BackgroundOnlyAsyncTask<Result> extends AsyncTask<Result> {
    @Override
    protected final void onPostExecute(Result result) {}
}
