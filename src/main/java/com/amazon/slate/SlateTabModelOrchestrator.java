/*
 * Extends the tabbed-mode orchestrator so tab state load and save also cover per-tab Bing search
 * states. These are held by the persister on the selector, which must be a
 * SlateTabletTabModelSelector because of the casts. Loading first runs the parent load, then
 * blocks on the persister's background load and deserializes into the normal and incognito arrays.
 * Saving runs the parent save, then rebuilds both arrays from the current tabs, keyed by tab id.
 * It writes them to disk only when the "BingSRPVMetrics" experiment is "On" and both models exist.
 */
package com.amazon.slate;

import android.os.StrictMode;
import android.util.Log;
import android.util.SparseIntArray;

import com.amazon.experiments.Experiments;
import com.amazon.slate.browser.BingSearchStateAccessor;
import com.amazon.slate.browser.BingSearchStateAccessor$HasSearchedFunction;
import com.amazon.slate.browser.BingSearchStateIOHandler;
import com.amazon.slate.browser.BingSearchStatePersister;
import com.amazon.slate.metrics.MetricReporter;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Optional;
import java.util.concurrent.ExecutionException;

import org.chromium.base.Callback;
import org.chromium.base.task.AsyncTask;
import org.chromium.chrome.browser.app.tabmodel.TabbedModeTabModelOrchestrator;
import org.chromium.chrome.browser.crypto.CipherFactory;
import org.chromium.chrome.browser.init.ActivityLifecycleDispatcherImpl;
import com.amazon.slate.browser.tab.BaseTab;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tabmodel.SlateTabletTabModelSelector;

public final class SlateTabModelOrchestrator extends TabbedModeTabModelOrchestrator {
    public SlateTabModelOrchestrator(boolean tabMergingEnabled, ActivityLifecycleDispatcherImpl activityLifecycleDispatcherImpl, CipherFactory cipherFactory) {
        super(tabMergingEnabled, activityLifecycleDispatcherImpl, cipherFactory);
    }

    @Override
    public final void loadState(Callback<String> callback, boolean z) {
        // The caller's callback is not forwarded; the parent receives one that discards the
        // result.
        super.loadState(new SlateTabModelOrchestrator$IgnoredActiveIndexCallback(), z);
        BingSearchStatePersister bingSearchStatePersister = ((SlateTabletTabModelSelector) this.mTabModelSelector).mBingSearchStatePersister;
        MetricReporter metricReporter = bingSearchStatePersister.mMetricReporter;
        AsyncTask loadTask = bingSearchStatePersister.mLoadBingSearchStatesTask;
        // A null load task means no search states are loaded and the arrays keep their current
        // contents.
        if (loadTask != null) {
            try {
                // get() blocks this thread until the background load finishes or fails.
                DataInputStream stream = (DataInputStream) loadTask.get();
                // A null stream returns without deserializing, the same outcome as a missing task.
                if (stream != null) {
                    BingSearchStateIOHandler.deserializeBingSearchStates(bingSearchStatePersister.mNormalBingSearchStates,
                            bingSearchStatePersister.mIncognitoBingSearchStates, stream, z);
                    return;
                }
            } catch (InterruptedException e) {
                // After an interrupt, the states stay unloaded and a metric plus a warning are
                // recorded. An ExecutionException only logs a warning, with no metric.
                metricReporter.emitMetric(1, "LoadStates.WaitInterrupted");
                Log.w("cr_BingSearchStatePersister", "InterruptedException while attempting to load Bing search states");
            } catch (ExecutionException e) {
                Log.w("cr_BingSearchStatePersister", "ExecutionException while attempting to load Bing search states");
            } catch (IOException e) {
                metricReporter.emitMetric(1, "DeserializeStates.IOError");
                Log.w("cr_BingSearchStatePersister", "IOException while attempting to deserialize Bing search states");
            }
        }
    }

    @Override
    public final void saveState() {
        super.saveState();
        BingSearchStatePersister bingSearchStatePersister = ((SlateTabletTabModelSelector) this.mTabModelSelector).mBingSearchStatePersister;
        SparseIntArray incognitoBingSearchStates = bingSearchStatePersister.mIncognitoBingSearchStates;
        SparseIntArray normalBingSearchStates = bingSearchStatePersister.mNormalBingSearchStates;
        // With the experiment off, only the parent save runs and no search states are written.
        if (Experiments.isTreatment("BingSRPVMetrics", "On")) {
            if (bingSearchStatePersister.mNormalModel != null) {
                if (bingSearchStatePersister.mIncognitoModel != null) {
                    // Disk writes are allowed on this thread only for this block. The previous
                    // policy is restored in finally, even if serialization throws.
                    StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskWrites();
                    try {
                        AsyncTask saveTask = bingSearchStatePersister.mSaveBingSearchStatesTask;
                        if (saveTask != null) {
                            // A save task still in progress is cancelled and its reference dropped
                            // before the new data is written.
                            saveTask.cancel(true);
                            bingSearchStatePersister.mSaveBingSearchStatesTask = null;
                        }
                        // Both arrays are cleared first so entries for closed tabs are not carried
                        // into the new save.
                        normalBingSearchStates.clear();
                        incognitoBingSearchStates.clear();
                        for (int i = 0; i < bingSearchStatePersister.mNormalModel.mTabs.size(); i++) {
                            Tab tab = bingSearchStatePersister.mNormalModel.getTabAt(i);
                            // Only tabs whose listener exists and reports a search are stored; a
                            // null listener maps to false. For example, tab id 7 with 3 searches
                            // since its last entry point stores 7 → 3.
                            if (tab != null && ((Boolean) Optional.ofNullable(((BaseTab) tab).mBingSearchUrlListener).map(new BingSearchStateAccessor$HasSearchedFunction(0)).orElse(Boolean.FALSE)).booleanValue()) {
                                normalBingSearchStates.put(tab.getId(), BingSearchStateAccessor.getNumSearchesSinceLastSearchEntrypoint(tab));
                            }
                        }
                        // Incognito tabs are read through the delegate model's count and getTabAt,
                        // not through an mTabs list.
                        for (int i = 0; i < bingSearchStatePersister.mIncognitoModel.mDelegateModel.getCount(); i++) {
                            Tab tab = bingSearchStatePersister.mIncognitoModel.mDelegateModel.getTabAt(i);
                            if (tab != null && ((Boolean) Optional.ofNullable(((BaseTab) tab).mBingSearchUrlListener).map(new BingSearchStateAccessor$HasSearchedFunction(0)).orElse(Boolean.FALSE)).booleanValue()) {
                                incognitoBingSearchStates.put(tab.getId(), BingSearchStateAccessor.getNumSearchesSinceLastSearchEntrypoint(tab));
                            }
                        }
                        // Both rebuilt arrays are serialized together and then written to disk.
                        bingSearchStatePersister.saveBingSearchStatesToDisk(bingSearchStatePersister.serializeBingSearchStates());
                    } finally {
                        StrictMode.setThreadPolicy(oldPolicy);
                    }
                }
            }
        }
    }
}
