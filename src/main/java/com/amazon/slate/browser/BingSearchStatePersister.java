/*
 * Holds two maps from tab id to search count, one for normal tabs and one for incognito tabs;
 * BingSearchStatePersisterObserver reads and prunes them. serializeBingSearchStates turns both
 * maps into the file's bytes, and saveBingSearchStatesToDisk writes those bytes on the sequenced
 * runner. The load task starts in the constructor on that same runner, so any save queued later
 * runs after it. The load's result is a stream over the whole file held in memory, or null when
 * the file is absent or unreadable.
 */
package com.amazon.slate.browser;

import android.util.Log;
import android.util.SparseIntArray;

import com.amazon.slate.metrics.MetricReporter;

import org.chromium.base.ContextUtils;
import org.chromium.base.task.AsyncTask;
import org.chromium.base.task.SequencedTaskRunner;
import org.chromium.chrome.browser.tabmodel.IncognitoTabModelImpl;
import org.chromium.chrome.browser.tabmodel.SlateTabModelImpl;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Keeps the tabs' Bing search states across restarts, in a file beside the tab state: loaded on
 * the sequenced runner when made, saved with the tab state.
 */
public class BingSearchStatePersister {
    public static final String FILE_NAME = "bing_search_states";

    public final BingSearchStateIOHandler mIOHandler;
    public final BingSearchStateAccessor mAccessor;
    public final MetricReporter mMetricReporter;
    public final SequencedTaskRunner mTaskRunner;
    public final SparseIntArray mNormalBingSearchStates = new SparseIntArray();
    public final SparseIntArray mIncognitoBingSearchStates = new SparseIntArray();
    public AsyncTask<DataInputStream> mLoadBingSearchStatesTask;
    public AsyncTask<Void> mSaveBingSearchStatesTask;
    public SlateTabModelImpl mNormalModel;
    public IncognitoTabModelImpl mIncognitoModel;
    /**
     * Once this is set, saveBingSearchStatesToDisk queues no further writes.
     */
    public boolean mDestroyed;

    public BingSearchStatePersister(BingSearchStateIOHandler ioHandler, BingSearchStateAccessor accessor,
            MetricReporter metricReporter, SequencedTaskRunner taskRunner) {
        mIOHandler = ioHandler;
        mAccessor = accessor;
        mMetricReporter = metricReporter;
        mTaskRunner = taskRunner;
        mLoadBingSearchStatesTask = new AsyncTask<DataInputStream>() {
            @Override
            protected DataInputStream doInBackground() {
                File file = stateFile();
                // A first run with no file yet gives null rather than an error.
                if (!file.exists()) return null;
                try {
                    // The whole file is read in the background, so parsing the returned stream
                    // does no disk reads.
                    return new DataInputStream(new ByteArrayInputStream(Files.readAllBytes(file.toPath())));
                } catch (IOException e) {
                    Log.w("cr_BingSearchStatePersister", "Bing search states not readable", e);
                    return null;
                }
            }
        };
        mLoadBingSearchStatesTask.executeOnTaskRunner(taskRunner);
    }

    /**
     * The file is resolved at each call in the app's files directory, so load and save use the
     * same path.
     */
    public static File stateFile() {
        return new File(ContextUtils.getApplicationContext().getFilesDir(), FILE_NAME);
    }

    public byte[] serializeBingSearchStates() {
        try {
            return BingSearchStateIOHandler.serializeBingSearchStates(mNormalBingSearchStates, mIncognitoBingSearchStates);
        } catch (IOException e) {
            mMetricReporter.emitMetric(1, "SerializeStates.IOError");
            // saveBingSearchStatesToDisk skips a null result, so a failed serialize leaves the
            // previous file as it was.
            return null;
        }
    }

    public void saveBingSearchStatesToDisk(final byte[] data) {
        if (data == null || mDestroyed) return;
        mSaveBingSearchStatesTask = new AsyncTask<Void>() {
            @Override
            protected Void doInBackground() {
                // FileOutputStream truncates the existing file, so each save replaces its whole
                // contents with the given bytes.
                try (FileOutputStream out = new FileOutputStream(stateFile())) {
                    out.write(data);
                } catch (IOException e) {
                    Log.w("cr_BingSearchStatePersister", "Bing search states not written", e);
                }
                return null;
            }
        };
        mSaveBingSearchStatesTask.executeOnTaskRunner(mTaskRunner);
    }
}
