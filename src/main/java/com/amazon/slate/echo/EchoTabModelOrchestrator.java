/*
 * Extends tab state loading so that, once the base TabModelOrchestrator has loaded tabs, the saved
 * search states are read back into the selector's persister. The persister, its background load
 * task and its metric reporter all come from the SlateTabModelSelectorBase selector, and the
 * task's result stream is deserialized into the persister's normal and incognito collections.
 */
package com.amazon.slate.echo;

import android.util.Log;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.browser.BingSearchStateIOHandler;
import com.amazon.slate.browser.BingSearchStatePersister;
import com.amazon.slate.metrics.MetricReporter;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

import org.chromium.base.Callback;
import org.chromium.base.task.AsyncTask;
import org.chromium.chrome.browser.app.tabmodel.TabModelOrchestrator;
import org.chromium.chrome.browser.crypto.CipherFactory;
import org.chromium.chrome.browser.tabmodel.SlateTabModelSelectorBase;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorBase;

/** Echo-specific extension to {@link TabModelOrchestrator}. */
public final class EchoTabModelOrchestrator extends TabModelOrchestrator {
    public CipherFactory mCipherFactory;

    /**
     * Blocks the calling thread on the background read; failures are logged and, except for
     * ExecutionException, also counted with a metric, and none propagate to the caller.
     */
    @Override
    public final void loadState(Callback callback, boolean ignoreIncognitoFiles) {
        // The tab state is loaded without a callback; the Bing search states are restored after it.
        super.loadState(null, ignoreIncognitoFiles);
        if (mTabModelSelector instanceof SlateTabModelSelectorBase) {
            BingSearchStatePersister bingSearchStatePersister =
                    ((SlateTabModelSelectorBase) mTabModelSelector).mBingSearchStatePersister;
            AsyncTask<DataInputStream> loadBingSearchStatesTask =
                    bingSearchStatePersister.mLoadBingSearchStatesTask;
            MetricReporter metricReporter = bingSearchStatePersister.mMetricReporter;
            // With no load task set, the persister's collections are left as they are.
            if (loadBingSearchStatesTask != null) {
                try {
                    // get() waits until the task finishes; a null stream result skips
                    // deserialization.
                    DataInputStream dataInputStream = loadBingSearchStatesTask.get();
                    if (dataInputStream != null) {
                        // ignoreIncognitoFiles is passed through here, as it was to
                        // super.loadState.
                        BingSearchStateIOHandler.deserializeBingSearchStates(
                                bingSearchStatePersister.mNormalBingSearchStates,
                                bingSearchStatePersister.mIncognitoBingSearchStates,
                                dataInputStream,
                                ignoreIncognitoFiles);
                    }
                } catch (InterruptedException e) {
                    metricReporter.emitMetric(1, "LoadStates.WaitInterrupted");
                    Log.w(
                            "cr_BingSearchStatePersister",
                            "InterruptedException while attempting to load Bing search states");
                } catch (ExecutionException e) {
                    Log.w(
                            "cr_BingSearchStatePersister",
                            "ExecutionException while attempting to load Bing search states");
                } catch (IOException e) {
                    metricReporter.emitMetric(1, "DeserializeStates.IOError");
                    Log.w(
                            "cr_BingSearchStatePersister",
                            "IOException while attempting to deserialize Bing search states");
                }
            }
        } else {
            // Any other selector type has no persister to restore from, so this only logs and
            // returns.
            DCheck.logException(
                    "mTabModelSelector not instance of SlateTabModelSelectorBase");
        }
    }

}
