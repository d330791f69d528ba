package com.amazon.experiments;

import org.chromium.base.ObserverList;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the experiment treatments the browser runs with. The remote experiment service is out of
 * reach, so the fetched treatments are what was put in {@link #mFetchedTreatments}; they become
 * current (readable through {@link Experiments}) once native is initialized and
 * {@link #updateCurrentExperimentsInternal()} runs, which then tells the observers.
 */
public class ExperimentFetcher {
    private static ExperimentFetcher sInstance;

    public final ObserverList<ExperimentsObserver> mObservers = new ObserverList<>();
    public final Map<String, String> mFetchedTreatments = new HashMap<>();
    public final Map<String, String> mCurrentTreatments = new HashMap<>();
    public boolean mIsNativeInitialized;

    public static ExperimentFetcher getInstance() {
        if (sInstance == null) sInstance = new ExperimentFetcher();
        return sInstance;
    }

    public void updateCurrentExperimentsInternal() {
        if (!mIsNativeInitialized) return;
        mCurrentTreatments.clear();
        mCurrentTreatments.putAll(mFetchedTreatments);
        for (ExperimentsObserver observer : mObservers) {
            observer.onExperimentsUpdated();
        }
    }
}
