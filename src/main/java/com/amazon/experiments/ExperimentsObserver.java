package com.amazon.experiments;

/** Told when the fetcher has published a new set of current treatments. */
public interface ExperimentsObserver {
    void onExperimentsUpdated();
}
