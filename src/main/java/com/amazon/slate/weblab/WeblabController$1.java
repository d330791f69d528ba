/*
 * Fetches the weblab allocations off the UI thread and passes the resulting map to the controller.
 */
package com.amazon.slate.weblab;

import com.amazon.map.SlateMAPAccountManager;

import org.chromium.base.task.AsyncTask;

import java.util.Map;

/** Fetches the weblab allocations in the background and hands them to the controller. */
public class WeblabController$1 extends AsyncTask<Map<Weblab, Weblab$Treatment>> {
    public final WeblabController mController;
    public final SlateMAPAccountManager mAccountManager;
    public final WeblabClientProvider mClientProvider;

    public WeblabController$1(WeblabController controller, SlateMAPAccountManager accountManager,
            WeblabClientProvider clientProvider) {
        mController = controller;
        mAccountManager = accountManager;
        mClientProvider = clientProvider;
    }

    @Override
    protected Map<Weblab, Weblab$Treatment> doInBackground() {
        // Runs on a background thread.
        return mClientProvider.fetchTreatments(mAccountManager, WeblabController.BUILD_VERSION);
    }

    @Override
    protected void onPostExecute(Map<Weblab, Weblab$Treatment> treatments) {
        // Runs on the UI thread. The controller stores the allocations and notifies its observers.
        mController.onTreatmentsFetched(treatments);
    }
}
